/*
 * Builds a window that queries a web service for outstanding Bloco X items and shows them in tabs
 * for Redução Z, stock and, for licensed users, developer-level establishments. The constructor
 * first runs validaInformacoes, which sets the telnerio flag from the license and caches the
 * signing certificate. Both values decide which buttons, tabs and listeners the lazily built
 * components receive. A query goes through formataIe, which rewrites the IE field, then
 * atualizarPendencias, which picks the web service call by the selected tab and feeds that tab's
 * setFonteDados. The developer query fills listaContratosPendencias, which the update-contracts
 * button later hands to BlocoXRN in a SwingWorker; printing uses the table of whichever tab is
 * selected.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.BlocoX;
import evdemex.geracaoarquivo.blocox.BlocoXPendenciaRelatorio;
import evdemex.geracaoarquivo.blocox.BlocoXRN;
import evdemex.geracaoarquivo.blocox.ContratoVendaClienteFinalPOJO;
import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.InfoCertificadoBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.BlocoXWS;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoConsultaPendenciaContribuinte;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoConsultaPendenciaDesenvolvedor;

import unnamed.XorStringDecoderA;

/**
 * Window that lists Bloco X pendencies; all child components are created lazily by their getters
 * and cached in the fields below.
 */
public class BlocoXPendenciaWW extends Janela {
    private static final long serialVersionUID = 2514445285807688569L;

    private UnicoTabbedPane tabbedPane;
    private BlocoXPendenciaReducaoZAba abaReducaoz;
    private BlocoXPendenciaEstoqueAba abaEstoque;
    private BlocoXPendenciaDesenvolvedorAba abaDesenvolvedor;
    private UnicoTextField txtIe;
    private UnicoButton btnConsultar, btnImprimir, btnAtualizarContratos;
    private UnicoCheckBox chkMostrarSemPendencias;
    /**
     * True only when the license is not a demonstration and contains PORTAL_CANAL; it adds the
     * developer tab and the update button and lets the IE field be edited.
     */
    private boolean telnerio;
    /**
     * Starts as an empty list so the tab listener's isEmpty check works before any developer
     * query; each developer query replaces it with the contracts returned by that tab.
     */
    private List<ContratoVendaClienteFinalPOJO> listaContratosPendencias = new ArrayList<>();
    /**
     * One progress window, reused for every contract update run.
     */
    private final JanelaProgresso janelaProgresso = new JanelaProgresso(true);
    private UnicoFormPanel<?> panelInformacao;
    private UnicoLabel informacaoObrigacao;
    /**
     * Stays null when the certificate lookup reports an error code or returns no certificate; in
     * client mode a null value disables querying.
     */
    private CertificadoAssinatura certificadoBlocoX;

    public BlocoXPendenciaWW() {
        super(null, XorStringDecoderA.decode(""));
        // Must run before the buttons and tabs are built, because addButtonAcao, initComponents
        // and getTabbedPane read telnerio, and the tabs and listener are only added when the pane
        // is first created.
        validaInformacoes();
        this.addButtonAcao(getBtnImprimir());
        if (this.telnerio) {
            this.addButtonAcao(getBtnAtualizarContratos());
        }
        this.initComponents();
        // Client mode: the IE is fixed to the current branch's IE and cannot be edited.
        if (!this.telnerio) {//TELA CLIENTE
            this.getTxtIe().setEnabled(false);
            this.getTxtIe().setText(Contexto.getInstance().getFilial().getInscricaoEstadual());

            // If any one of the four conditions holds (no certificate, an IE equal to the fixed
            // text, or either obligation-date check failing), Consultar is disabled and every
            // action button, printing included, is removed.
            if (certificadoBlocoX == null || this.getTxtIe().getValorString().equalsIgnoreCase(XorStringDecoderA.decode(""))
                    || !CredenciamentoBlocoX.isDataObrigacaoEstoque(Contexto.getInstance().getFilial())
                    || !CredenciamentoBlocoX.isDataObrigacaoReducaoZ(Contexto.getInstance().getFilial())) {
                this.getBtnConsultar().setEnabled(false);
                this.getPanelBotoes().removeTodosBotoes();
            }
        }

    }

    /**
     * Sets telnerio first, so the flag is known even when the certificate check below returns
     * early with only a warning shown.
     */
    private void validaInformacoes() {
        this.telnerio = !LicencaManager.getInstance().isDemonstracao()
                && LicencaManager.getInstance().contemLicenca(ProdutoLicenca.PORTAL_CANAL);
        InfoCertificadoBlocoX infoCertificadoBlocoX;
        if ((infoCertificadoBlocoX = AssinaBlocoX.getInstance().getInfoCertificadoBlocoX(Contexto.getInstance().getSessao(), null))
                .getCodigoErro() != null) {
            MensagemSistema.showMensagemAtencao(infoCertificadoBlocoX.getCodigoErro(),
                    infoCertificadoBlocoX.getMsgErro());
            return;
        }
        // Stores the certificate only when both the wrapper and its inner certificate are present;
        // otherwise certificadoBlocoX keeps its null value.
        if (infoCertificadoBlocoX.getCertificado() != null && infoCertificadoBlocoX.getCertificado().getCertificate() != null) {
            this.certificadoBlocoX = infoCertificadoBlocoX.getCertificado();
        }

    }

    /**
     * Top row holds the IE label, field, Consultar button, checkbox and obligation panel; the tab
     * pane goes in the second region of the border layout.
     */
    private void initComponents() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        UnicoPanel panel1 = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));

        panel1.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panel1.add(this.getTxtIe());
        panel1.add(this.getBtnConsultar());
        panel1.add(this.getChkMostrarSemPendencias());
        panel1.add(getPanelInformacao());
        panel.add(panel1, XorStringDecoderA.decode(""));
        panel.add(this.getTabbedPane(), XorStringDecoderA.decode(""));

        this.getPanelTrabalho().add(panel);

    }

    /**
     * Text is built once: a prefix, the branch CNAE, a stock obligation date segment only when
     * isTransmiteEstoque is true, and then the Redução Z obligation date. For a branch without
     * stock transmission, only the CNAE and the Redução Z date appear.
     */
    public UnicoLabel getLblInformacaoObrigacao() {
        if (this.informacaoObrigacao == null) {
            this.informacaoObrigacao = new UnicoLabel("");
            this.informacaoObrigacao.setHorizontalAlignment(SwingConstants.TRAILING);
            this.informacaoObrigacao.setHorizontalTextPosition(SwingConstants.LEFT);

            this.informacaoObrigacao.setText(new StringBuilder()
                    .insert(0, XorStringDecoderA.decode(""))
                    .append(Contexto.getInstance().getFilial().getCnae())
                    .append(XorStringDecoderA.decode(""))
                    .append(CredenciamentoBlocoX.isTransmiteEstoque(Contexto.getInstance().getFilial())
                            ? new StringBuilder()
                                    .insert(0, XorStringDecoderA.decode(""))
                                    .append(Util.formataDataHora(
                                            CredenciamentoBlocoX.getDataObrigacaoEstoque(Contexto.getInstance().getFilial()),
                                            ""))
                                    .append(XorStringDecoderA.decode(""))
                                    .toString()
                            : "")
                    .append(Util.formataDataHora(
                            CredenciamentoBlocoX.getDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()),
                            ""))
                    .append(XorStringDecoderA.decode(""))
                    .toString());
        }
        return this.informacaoObrigacao;
    }

    public UnicoFormPanel<?> getPanelInformacao() {
        if (this.panelInformacao == null) {
            this.panelInformacao = new UnicoFormPanel<>();
            this.panelInformacao.add(getLblInformacaoObrigacao(), XorStringDecoderA.decode(""));
        }
        return this.panelInformacao;
    }

    /**
     * Tab order matters: Redução Z is index 0 and stock is index 1, and the developer tab, only
     * added with telnerio, is index 2. The double-click handler relies on index 0 being Redução Z.
     */
    private UnicoTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            this.tabbedPane = new UnicoTabbedPane();
            this.tabbedPane.addTab(XorStringDecoderA.decode(""), getAbaReducaoz());
            this.tabbedPane.addTab(XorStringDecoderA.decode(""), getAbaEstoque());

            if (this.telnerio) {
                this.tabbedPane.addTab(XorStringDecoderA.decode(""), getAbaDesenvolvedor());
                // Entering the developer tab shows the update button, enabled only if contracts
                // are pending, locks the IE field and shows the checkbox unticked; leaving it
                // reverses this. A developer query right after switching tabs therefore sees the
                // checkbox unticked unless the user ticks it again.
                this.tabbedPane.addChangeListener((ChangeEvent e) -> {
                    if (tabbedPane.getSelectedComponent().getClass().equals(BlocoXPendenciaDesenvolvedorAba.class)) {
                        getBtnAtualizarContratos().setVisible(true);
                        getBtnAtualizarContratos().setEnabled(!listaContratosPendencias.isEmpty());
                        getTxtIe().setEnabled(false);
                        getChkMostrarSemPendencias().setVisible(true);
                        getChkMostrarSemPendencias().setSelected(false);
                    } else {
                        getTxtIe().setEnabled(true);
                        getChkMostrarSemPendencias().setVisible(false);
                        getBtnAtualizarContratos().setVisible(false);
                    }
                });
            }
        }
        return this.tabbedPane;
    }

    private BlocoXPendenciaReducaoZAba getAbaReducaoz() {
        if (this.abaReducaoz == null) {
            this.abaReducaoz = new BlocoXPendenciaReducaoZAba();
        }
        return this.abaReducaoz;
    }

    private BlocoXPendenciaEstoqueAba getAbaEstoque() {
        if (this.abaEstoque == null) {
            this.abaEstoque = new BlocoXPendenciaEstoqueAba();
        }
        return this.abaEstoque;
    }

    private BlocoXPendenciaDesenvolvedorAba getAbaDesenvolvedor() {
        if (this.abaDesenvolvedor == null) {
            this.abaDesenvolvedor = new BlocoXPendenciaDesenvolvedorAba();
            UnicoTable tableDesenvolvedor;
            (tableDesenvolvedor = this.abaDesenvolvedor.getTablePendencias()).addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evento) {
                    // Double-clicking a selected developer row copies that establishment's IE into
                    // the field, switches to the Redução Z tab and normalizes the IE. The query is
                    // queued with invokeLater, so it runs after this mouse event has been handled
                    // and takes the contributor branch.
                    if (evento.getClickCount() == 2 && tableDesenvolvedor.getSelectedRow() != -1) {
                        getTxtIe().setText(tableDesenvolvedor
                                .getValorPorIdColuna(XorStringDecoderA.decode(""), tableDesenvolvedor.getSelectedRow())
                                .toString());
                        getTabbedPane().setSelectedIndex(0);
                        formataIe();
                        SwingUtilities.invokeLater(() -> {
                            atualizarPendencias();
                        });
                    }
                }
            });
        }
        return this.abaDesenvolvedor;
    }

    /**
     * The branch is chosen when the task runs, by the class of the selected tab, so the same
     * method serves Consultar and the double-click handler.
     */
    private void atualizarPendencias() {
        tarefa(() -> {
            if (tabbedPane.getSelectedComponent().getClass().equals(BlocoXPendenciaDesenvolvedorAba.class)) {
                RetornoConsultaPendenciaDesenvolvedor desenvolvedor;
                // A null response clears the developer tab with the fixed code 9999 and a fixed
                // text. A response whose establishment list is null changes nothing, so the table
                // and the contract list keep their previous values.
                if ((desenvolvedor = BlocoXWS.getInstance().consultarPendenciaDesenvolvedor(
                        Contexto.getInstance().getSessao(), this.certificadoBlocoX)) == null) {
                    getAbaDesenvolvedor().setFonteDados(null, false, 9999, XorStringDecoderA.decode(""));
                } else {
                    if (desenvolvedor.getEstabelecimentos() != null) {

                        // Passes the checkbox state and the response's situation code and
                        // description; the returned object's getContratosAtualizar becomes the
                        // list that the update button sends.
                        listaContratosPendencias = getAbaDesenvolvedor()
                                .setFonteDados(desenvolvedor.getEstabelecimentos(), getChkMostrarSemPendencias().isSelected(),
                                        desenvolvedor.getSituacaoOperacaoCodigo(),
                                        desenvolvedor.getSituacaoOperacaoDescricao())
                                .getContratosAtualizar();

                        // The button is enabled only for a non-null, non-empty list, which keeps
                        // an empty update from being started.
                        if (listaContratosPendencias != null && !listaContratosPendencias.isEmpty()) {
                            getBtnAtualizarContratos().setVisible(true);
                            getBtnAtualizarContratos().setEnabled(true);
                        } else {
                            getBtnAtualizarContratos().setEnabled(false);
                        }
                    }
                }
            } else {
                RetornoConsultaPendenciaContribuinte contribuinte;
                // Queries with the current IE text, which formataIe has already unmasked.
                if ((contribuinte = BlocoXWS.getInstance().consultarPendencias(Contexto.getInstance().getSessao(),
                        getTxtIe().getValorString(), this.certificadoBlocoX)) != null) {
                    // When the reductions block exists but its ECF list is null, the Redução Z tab
                    // is not updated and keeps its earlier rows. When the block is absent, the tab
                    // is cleared and shows the response's situation.
                    if (contribuinte.getReducoes() != null) {
                        if (contribuinte.getReducoes().getEcf() != null) {
                            getAbaReducaoz().setFonteDados(contribuinte.getReducoes().getEcf(), contribuinte.getCodigoSituacao(),
                                    contribuinte.getDescricaoSituacao(), contribuinte.getDataInicioObrigacao());
                        }
                    } else {
                        getAbaReducaoz().setFonteDados(null, contribuinte.getCodigoSituacao(), contribuinte.getDescricaoSituacao(),
                                contribuinte.getDataInicioObrigacao());
                    }

                    // Stock has three cases: references present are shown with the response's
                    // situation; a block with null references shows code 9999 and a fixed text but
                    // keeps the response's start date; a missing block clears the tab with the
                    // response's situation.
                    if (contribuinte.getEstoques() != null) {
                        if (contribuinte.getEstoques().getReferencias() != null) {
                            getAbaEstoque().setFonteDados(contribuinte.getEstoques().getReferencias(), contribuinte.getCodigoSituacao(),
                                    contribuinte.getDescricaoSituacao(), contribuinte.getDataInicioObrigacao());
                        } else {
                            getAbaEstoque().setFonteDados(null, 9999, XorStringDecoderA.decode(""),
                                    contribuinte.getDataInicioObrigacao());
                        }
                    } else {
                        getAbaEstoque().setFonteDados(null, contribuinte.getCodigoSituacao(), contribuinte.getDescricaoSituacao(),
                                contribuinte.getDataInicioObrigacao());
                    }
                } else {
                    // With no response at all, both tabs are cleared with code 9999, a fixed text
                    // and no start date.
                    getAbaReducaoz().setFonteDados(null, 9999, XorStringDecoderA.decode(""), null);
                    getAbaEstoque().setFonteDados(null, 9999, XorStringDecoderA.decode(""), null);
                }
            }
        });
    }

    /**
     * 20 columns and a 100x20 preferred size, so the field keeps a fixed width in the flow layout.
     */
    private UnicoTextField getTxtIe() {
        if (this.txtIe == null) {
            this.txtIe = new UnicoTextField(20, "");
            this.txtIe.setPreferredSize(new Dimension(100, 20));
        }
        return this.txtIe;
    }

    private UnicoButton getBtnConsultar() {
        if (this.btnConsultar == null) {
            this.btnConsultar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.FILTRO);
            // Normalizes the IE on the event thread, then queues the query so the rewritten text
            // is already in the field when atualizarPendencias reads it.
            this.btnConsultar.addActionListener(evento -> {
                formataIe();
                SwingUtilities.invokeLater(this::atualizarPendencias);
            });
        }
        return this.btnConsultar;
    }

    public List<ContratoVendaClienteFinalPOJO> getListaContratosPendencias() {
        return this.listaContratosPendencias;
    }

    /**
     * With telnerio, an empty field falls back to the branch's IE and a typed value keeps its
     * digits after unmasking. Without telnerio, the branch's IE is always used, whatever the field
     * holds. Example: an empty field with telnerio set becomes the branch's unmasked IE.
     */
    private void formataIe() {
        if (this.telnerio) {
            if (Util.stringNullOrEmpty(this.getTxtIe().getValorString())) {
                this.getTxtIe().setText(Util.limpaMascara(Contexto.getInstance().getFilial().getInscricaoEstadual(),
                        XorStringDecoderA.decode("")));
            } else {
                this.getTxtIe().setText(Util.limpaMascara(this.getTxtIe().getValorString(), XorStringDecoderA.decode("")));
            }
        } else {
            this.getTxtIe().setText(Util.limpaMascara(Contexto.getInstance().getFilial().getInscricaoEstadual(),
                    XorStringDecoderA.decode("")));
        }

    }

    /**
     * Created disabled and hidden; the tab listener and the developer query decide when it becomes
     * visible and enabled.
     */
    public UnicoButton getBtnAtualizarContratos() {
        if (this.btnAtualizarContratos == null) {
            this.btnAtualizarContratos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.IMPORTAR);

            this.btnAtualizarContratos.addActionListener(evento -> {

                SwingWorker worker;
                (worker = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() {
                        BlocoXRN.getInstance().atualizarDadosBlocoXContratos(getListaContratosPendencias());
                        return true;
                    }

                    @Override
                    protected void done() {
                        try {
                            janelaProgresso.setVisible(false);
                            this.get();
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                    new StringBuilder()
                                            .insert(0, XorStringDecoderA.decode(""))
                                            .append(getListaContratosPendencias().size())
                                            .toString());
                            getBtnAtualizarContratos().setEnabled(false);
                        } catch (Throwable e) {
                            UnicoTratamentoExcecao.tratarErroSwingWorker(e);
                        } finally {
                            // Restores the cursor in finally, so this happens after both success
                            // and failure.
                            setCursor(Cursor.getDefaultCursor());
                        }
                    }
                }).execute();

                // The progress window is shown after execute() starts the worker, and done hides
                // it again.
                janelaProgresso.setTitle(XorStringDecoderA.decode(""));
                janelaProgresso.setProgressoIndeterminado(true);
                janelaProgresso.setVisible(true);
            });

            this.btnAtualizarContratos.setEnabled(false);
            this.btnAtualizarContratos.setVisible(false);
        }
        return this.btnAtualizarContratos;
    }

    public UnicoButton getBtnImprimir() {
        if (btnImprimir == null) {
            btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.IMPRIMIR);
            btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimir.setVisible(true);

            // Turns the Excel row-limit exception into a user-message exception, keeping its error
            // code and its message without the code.
            btnImprimir.addActionListener(evento -> {
                try {
                    imprimir();
                } catch (UViewerLimiteLinhasExcelException e) {
                    UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(e.getCodigoErro(), e.getMensagemSemCodigoDeErro()));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });

            // Ctrl+P runs the same action as clicking the print button.
            this.configuraTeclaAtalho(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, btnImprimir.getActionPerformed());

        }
        return btnImprimir;
    }

    public UnicoCheckBox getChkMostrarSemPendencias() {
        if (this.chkMostrarSemPendencias == null) {
            this.chkMostrarSemPendencias = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Hidden until the developer tab is selected; its state is read only by the developer
            // query.
            this.chkMostrarSemPendencias.setVisible(false);
        }
        return this.chkMostrarSemPendencias;
    }

    /**
     * Any tab other than the developer and Redução Z tabs falls through to the stock table.
     */
    private UnicoTable<? extends BlocoX> getTable() {
        if (tabbedPane.getSelectedComponent().getClass().equals(BlocoXPendenciaDesenvolvedorAba.class)) {
            return getAbaDesenvolvedor().getTablePendencias();
        } else if (tabbedPane.getSelectedComponent().getClass().equals(BlocoXPendenciaReducaoZAba.class)) {
            return getAbaReducaoz().getTablePendencias();
        } else {
            return getAbaEstoque().getTablePendencias();
        }

    }

    /**
     * Proceeds only when the output dialog returns OK. The chosen output, delimiter and
     * orientation become the report target, and the selected tab's data source is printed. A
     * non-null result is previewed and the output preferences are saved afterwards. Any failure
     * inside is only logged, so the preferences are not saved in that case.
     */
    private void imprimir() throws UnicoMensagemUsuarioException {
        JanelaSaidaImpressao impressao;
        if ((impressao = new JanelaSaidaImpressao(null, false)).isOk()) {
            try {

                SaidaRelatorio relatorio = new SaidaRelatorio(impressao.getSaidaImpressao().getSaida(),
                        impressao.getSaidaImpressao().getDelimitador(), impressao.getSaidaImpressao().isImprimirPaisagem());

                Remessa remessa;
                if ((remessa = new BlocoXPendenciaRelatorio().imprimir(relatorio, getTable().getFonteDados())) != null) {
                    JanelaRelatorio2.visualizar(remessa);
                }

                impressao.getSaidaImpressao().gravarPreferencias();
            } catch (Throwable e) {
                UnicoTratamentoExcecao.logar(e);
            }
        }
    }

}
