/*
 * Builds the shared Swing screen for Bloco X submissions. It stacks four sections: an information
 * label, a form supplied by the subclass, a table of EnvioBlocoX rows with a colour-coded status
 * column, and a text area showing the web service reply for the selected row. Subclasses provide
 * getFormGeral and pesquisar. Certificate data is fetched lazily once and then reused by
 * validaInformacoes, isTelnerio and habilitaPaineis. Because the constructor runs initComponents,
 * getFormGeral is called before any subclass field initializer has run.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.InfoCertificadoBlocoX;

import unnamed.XorStringDecoderA;

public abstract class BlocoXView extends UnicoFormPanel<EnvioBlocoX> {
    private UnicoButton botaoPesquisar;
    private UnicoTable<EnvioBlocoX> tableEnvios;
    private UnicoTextArea textRetornoWebService;
    private UnicoFormPanel<?> panelInformacao;
    private UnicoLabel informacaoObrigacao;
    private InfoCertificadoBlocoX infoCertificadoBlocoX;
    /**
     * Appended near the end of the obligation label text, both in initComponents and in
     * setTextoLabelInformacaoObrigacao.
     */
    private String homologacao = "";

    /**
     * Field initializers run before the constructor body, so both panels already exist when
     * initComponents fills them.
     */
    UnicoTableBotoesPanel panelEnvios = new UnicoTableBotoesPanel();
    UnicoPanel panelTextArea = new UnicoPanel(new BorderLayout());

    public BlocoXView() {
        // This call is overridable and runs inside the superclass constructor, so subclass
        // overrides must not depend on the subclass's own fields.
        initComponents();
    }

    public abstract UnicoForm getFormGeral();

    public abstract void pesquisar();

    /**
     * Only a non-null certificate error code produces a warning. When both obligation dates apply
     * and there is no error code, the outer condition holds but nothing is shown.
     */
    protected void validaInformacoes() {
        if (getInfoCertificadoBlocoX().getCodigoErro() != null ||
                (CredenciamentoBlocoX.isDataObrigacaoEstoque(Contexto.getInstance().getFilial()) &&
                        CredenciamentoBlocoX.isDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()))) {

            if (getInfoCertificadoBlocoX().getCodigoErro() != null) {
                MensagemSistema.showMensagemAtencao(getInfoCertificadoBlocoX().getCodigoErro(), getInfoCertificadoBlocoX().getMsgErro());
            }
        }
    }

    public boolean isTelnerio() {
        return getInfoCertificadoBlocoX().isTelnerio();
    }

    /**
     * Cached after the first non-null result, using the current session. If AssinaBlocoX returns
     * null, the next call asks it again.
     */
    public InfoCertificadoBlocoX getInfoCertificadoBlocoX() {
        if (infoCertificadoBlocoX == null) {
            infoCertificadoBlocoX = AssinaBlocoX.getInstance().getInfoCertificadoBlocoX(Contexto.getInstance().getSessao(), null);
        }
        return infoCertificadoBlocoX;
    }

    protected void initComponents() {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 755)) {
            homologacao = "";
        }
        // The table has to be attached here, before panelEnvios is added to the form further down.
        panelEnvios.setTable(getTableEnvios());
        panelEnvios.setTitulo("");

        panelTextArea.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelTextArea.add(new JScrollPane(getTextRetornoWebService()));

        // A null, empty or too short CNAE shows a warning and replaces the label text. For
        // example, a five-character CNAE fails the length check of 7.
        if (Util.stringNullOrEmpty(Contexto.getInstance().getFilial().getCnae()) || Contexto.getInstance().getFilial().getCnae().length() < 7) {
            var msg = XorStringDecoderA.decryptWithFixedKey("");
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), msg);
            getLblInformacaoObrigacao().setText(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(msg).append(XorStringDecoderA.decryptWithFixedKey("")).append(homologacao).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        }

        // The order of these add calls sets the order of the sections on screen: information,
        // general form, submissions, then the reply text.
        add("", getPanelInformacao(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), panelEnvios, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), panelTextArea, true);
    }

    protected void habilitaPaineis(boolean habilita) {
        // A certificate error always forces the panels off. For example, habilitaPaineis(true)
        // with a non-empty error code disables them. The general form is not touched here.
        habilita = Util.stringNullOrEmpty(getInfoCertificadoBlocoX().getCodigoErro()) && habilita;
        panelEnvios.setEnabled(habilita);
        panelEnvios.setTableEnabled(habilita);
        panelTextArea.setEnabled(habilita);
    }

    public UnicoButton getBotaoPesquisar() {
        if (botaoPesquisar == null) {
            botaoPesquisar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
            // The search action is delegated entirely to the subclass's pesquisar.
            botaoPesquisar.addActionListener(evento -> pesquisar());
        }
        return botaoPesquisar;
    }

    public UnicoTable<EnvioBlocoX> getTableEnvios() {
        if (tableEnvios == null) {
            tableEnvios = new UnicoTable<EnvioBlocoX>(getColunasEnvio()) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                    // vColIndex is a view column index and rowIndex is used directly as an index
                    // into getFonteDados. The colours therefore follow the data only while view
                    // order matches the data source and column 3 stays the status column.
                    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                    // Colore a coluna de status conforme a situação do envio
                    if (vColIndex == 3) {
                        // SUCESSO is green, AGUARDANDO yellow, ECF_INATIVA light blue and
                        // CUSTO_MEDIO_PENDENTE grey. Every other status, including null, falls
                        // through to red.
                        if (getFonteDados().get(rowIndex).getStatus() == StatusEnvioBlocoX.SUCESSO) {
                            c.setBackground(Color.GREEN);
                        } else {
                            if (getFonteDados().get(rowIndex).getStatus() == StatusEnvioBlocoX.AGUARDANDO) {
                                c.setBackground(Color.YELLOW);
                            } else {
                                if (getFonteDados().get(rowIndex).getStatus() == StatusEnvioBlocoX.ECF_INATIVA) {
                                    c.setBackground(new Color(0, 191, 255));
                                } else {
                                    if (getFonteDados().get(rowIndex).getStatus() == StatusEnvioBlocoX.CUSTO_MEDIO_PENDENTE) {
                                        c.setBackground(new Color(169, 169, 169));
                                    } else {
                                        c.setBackground(Color.RED);
                                    }
                                }
                            }
                        }
                    }
                    return c;
                }
            };

            tableEnvios.setPreferredScrollableViewportSize(new Dimension(900, 300));
            tableEnvios.setFillsViewportHeight(true);
            // The selection listener covers keyboard and programmatic changes. The mouse listener
            // re-shows the reply when an already selected row is clicked, which fires no selection
            // event.
            tableEnvios.getSelectionModel().addListSelectionListener(evento -> exibeRetornoWebservice());
            tableEnvios.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    exibeRetornoWebservice();
                }
            });
        }
        return tableEnvios;
    }

    /**
     * Builds six columns, with widths 20, 240, 180, 60, 20 and 20. The fourth column (index 3) is
     * the one coloured in prepareRenderer, so inserting or reordering columns here shifts that
     * colouring.
     */
    private List<UnicoTableModelTwoColuna> getColunasEnvio() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, new LocalDateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 240));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, new LocalDateTimeCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, new LocalDateTimeCellRenderer()));
        return colunas;
    }

    private void exibeRetornoWebservice() {
        // With no selection (-1), the text area keeps its previous content.
        int row = getTableEnvios().getSelectedRow();
        if (row > -1) {
            EnvioBlocoX envio = getTableEnvios().getFonteDados().get(row);
            // The consultation reply takes precedence. For example, an envio with an empty
            // retornoConsulta shows its retornoEnvio instead.
            if (!Util.stringNullOrEmpty(envio.getRetornoConsulta())) {
                getTextRetornoWebService().setText(envio.getRetornoConsulta());
            } else {
                getTextRetornoWebService().setText(envio.getRetornoEnvio());
            }
        }
    }

    private UnicoTextArea getTextRetornoWebService() {
        if (textRetornoWebService == null) {
            textRetornoWebService = new UnicoTextArea("");
            // The text area limit is set to 4096.
            textRetornoWebService.setTamanhoMaximo(4096);
            textRetornoWebService.setPreferredSize(new Dimension(800, 90));
        }
        return textRetornoWebService;
    }

    public UnicoLabel getLblInformacaoObrigacao() {
        if (informacaoObrigacao == null) {
            informacaoObrigacao = new UnicoLabel("");
            informacaoObrigacao.setHorizontalAlignment(SwingConstants.TRAILING);
            informacaoObrigacao.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        return informacaoObrigacao;
    }

    protected void setTextoLabelInformacaoObrigacao(LocalDate data) {
        // Overwrites any CNAE warning text set in initComponents, combining the filial's CNAE, the
        // formatted date and homologacao into one label.
        getLblInformacaoObrigacao().setText(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(Contexto.getInstance().getFilial().getCnae()).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataDataHora(data, "")).append(XorStringDecoderA.decryptWithFixedKey("")).append(homologacao).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
    }

    public UnicoFormPanel<?> getPanelInformacao() {
        if (panelInformacao == null) {
            panelInformacao = new UnicoFormPanel<>();
            // The label is shared through getLblInformacaoObrigacao, so later text changes appear
            // in this panel.
            panelInformacao.add(getLblInformacaoObrigacao(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return panelInformacao;
    }
}
