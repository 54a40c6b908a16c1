/*
 * Builds an abstract desktop screen that lists electronic fiscal-document operations in a grid
 * filtered by period and status, with actions on the selected row: saving its XML to a file,
 * copying its key or XML to the clipboard, and showing its additional message. The constructor
 * sets a grid controller for today's date, then the custom columns, the action buttons and the
 * filter panel. Buttons are built lazily by their getters and cached in fields. XML export chooses
 * between the normal and contingency fields of the stored operation, may offer the cancellation or
 * voiding XML instead, and passes the result through a signature correction step.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import unnamed.XorStringDecoderA;

public abstract class OperacaoDocumentoEletronicoWW<R extends AbstractRegraNegocio> extends AbstractOperacaoWW<R> {

    /**
     * Created on first call to getComboStatus and reused afterwards, so the status items are added
     * only once.
     */
    private UnicoComboBox comboStatus;
    private UnicoSplitButton botaoMenu;

    protected abstract ModeloNotaFiscal getModeloNotaFiscal();

    /**
     * Called once from getComboStatus, right after the empty entry is added; by then the field is
     * already assigned, so an implementation can call getComboStatus() to add items without
     * recursion.
     */
    protected abstract void adicionarStatus();

    private UnicoButton botaoDownloadXml;
    private UnicoButton botaoCopiarChave;
    private UnicoButton botaoCopiarXML;
    private UnicoButton botaoMensagemRodape;
    private UnicoButton botaoAlteraMP;

    /**
     * Subclass overrides such as getGridControle and adicionarStatus run inside this constructor,
     * before the subclass's own field initializers have run.
     */
    protected OperacaoDocumentoEletronicoWW(String titulo) {
        super(titulo);
        // Both bounds are the same day, so the first grid load covers only the current date until
        // the user changes the period.
        LocalDate data = DataHoraFactory.getData();
        getTablePanel().setGridControler(getGridControle(data, data));

        getTablePanel().setColunasCustomizavel(OperacaoNfceRN.getInstance().getColunaCustomizavelOperacaoNFCe());
        montaJanela();
        addButtonAcao(getBotaoRastreabilidade());
        addButtonAcao(getBotaoMensagemRodape());
        addButtonAcao(getBotaoCopiarChave());
        addButtonAcao(getBotaoCopiarXML());
        addButtonAcao(getBotaoMenu());

        addComponenteCabecalho(createPanelFiltro());
        
        // The column customizer may be absent, so the custom columns are handed to it only when it
        // exists.
        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) 
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(OperacaoNfceRN.getInstance().getColunaCustomizavelOperacaoNFCe());
    }

    /**
     * A split button that always opens its dropdown instead of firing a default action; the
     * download item is its only entry here.
     */
    protected UnicoSplitButton getBotaoMenu() {
        if (botaoMenu == null) {
            botaoMenu = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
            botaoMenu.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            botaoMenu.setAlwaysDropdown(true);
            botaoMenu.add(getBotaoDownloadXml());
        }
        return botaoMenu;
    }

    /**
     * The leading null item lets the user select no status, which is also the value limparFiltro
     * restores.
     */
    protected UnicoComboBox getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoComboBox("");
            comboStatus.addItem(null);
            adicionarStatus();
        }
        return comboStatus;
    }

    @Override
    protected void limparFiltro() {
        getTxtPeriodo().setDataInicial(null);
        getTxtPeriodo().setDataFinal(null);
        getComboStatus().setValor(null);
        filtrar();
    }

    /**
     * Lays out the period field, the status combo and the filter and clear buttons in one form;
     * pack sizes the form before it goes into the header.
     */
    private JPanel createPanelFiltro() {
        UnicoForm form = new UnicoForm();
        form.setMargem(1, 1, 1, 1);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPeriodo(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoFiltrar(), 13, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoLimparFiltro(), 15, false, false);
        form.pack();
        return form;
    }

    /**
     * Supplies the controller that loads the grid for the given date range; the constructor calls
     * it with today as both bounds.
     */
    public abstract GridControler<R> getGridControle(LocalDate dataInicial, LocalDate dataFinal);
    
    /**
     * Runs inside tarefa, so the user-message exception for a missing selection is reported to the
     * user instead of escaping the listener. Cancelling the save dialog returns null and nothing
     * is written.
     */
    private UnicoButton getBotaoDownloadXml() {
        if (botaoDownloadXml == null) {
            botaoDownloadXml = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
            botaoDownloadXml.addActionListener(evento -> tarefa(() -> {
                if (getTable().getSelectedRow() < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                File arquivo;
                if ((arquivo = UtilDesktop
                        .chamarDialogoSalvarArquivo(Util.getDiretorioAplicacao(),
                                XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""))) != null) {
                    // The name is compared in upper case, so a suffix already typed in any letter
                    // case is kept; otherwise the suffix is appended to the chosen path.
                    if (!arquivo.getName().toUpperCase().endsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
                        arquivo = new File(arquivo.getPath() + XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    // Short-circuit: a new file is written without asking; an existing one is
                    // overwritten only when the answer is 0 (yes).
                    if (!arquivo.exists() || MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("") + arquivo) == 0) {
                        downloadXml(arquivo);
                    }

                }
            }));
        }
        return botaoDownloadXml;
    }

    /**
     * Loads the operation for the selected row, then reads an integer column: the value 1 selects
     * the pending (contingency) XML fields and the pending voiding lookup, and any other value
     * selects the normal ones.
     */
    private byte[] getXMLOperacaoSelecionada(String tipo) throws UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
        
        boolean isContingencia = (getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey("")) == 1 ? true : false);
        if(!isContingencia) {
            return getXMLOperacaoSelecionada(tipo, operacao.getXmlNfceAutorizado(), operacao.getXmlNfceCancelamento(), () -> getInutilizacao(operacao));
        }else {
            return getXMLOperacaoSelecionada(tipo, operacao.getXmlNfceAutorizadoPendente(), operacao.getXmlNfceCancelamentoPendente(), () -> getInutilizacaoPendente(operacao));
        }
    }

    /**
     * Starts from the authorized XML. When a cancellation XML exists the user is asked whether to
     * use it, and the voiding XML is offered only when there is no cancellation. The supplier is
     * evaluated at once, so the voiding lookup runs even when a cancellation exists.
     */
    private byte[] getXMLOperacaoSelecionada(String tipo, byte[] xmlAutorizado, byte[] xmlCancelamento, Supplier<InutilizacaoNfce> inutilizacao) throws UnicoMensagemUsuarioException {
        byte[] xml = xmlAutorizado;
        InutilizacaoNfce inut = inutilizacao.get();
        if (xmlCancelamento != null) {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                    tipo + XorStringDecoderA.decryptWithFixedKey("")) == 0) {
                xml = xmlCancelamento;
            }
        } else if (inut != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                tipo + XorStringDecoderA.decryptWithFixedKey("")) == 0) {
            xml = inut.getXmlAutorizado();
        }

        // The authorized XML must exist; when it is null this throws even if the cancellation or
        // voiding XML was chosen.
        if (xmlAutorizado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // The encoding is null for every screen except the SAT one, see getEncodeXml.
        return OperacaoNfceRN.getInstance().corrigeAssinaturaXml(xml, getEncodeXml());
    }

    /**
     * Queries the voiding record only when the operation status is NUMERACAO_INUTILIZADA; for any
     * other status it returns null without a lookup.
     */
    private InutilizacaoNfce getInutilizacao(Operacao operacao) {
        if (operacao.getStatusNfce() == StatusNfce.NUMERACAO_INUTILIZADA) {
            return InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao);
        }
        return null;
    }

    /**
     * Same rule as getInutilizacao, but it checks the pending status and searches by branch,
     * pending series, pending number and environment type.
     */
    private InutilizacaoNfce getInutilizacaoPendente(Operacao operacao) {
        if (operacao.getStatusNfcePendente() == StatusNfce.NUMERACAO_INUTILIZADA) {
            return InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao.getFilial(), operacao.getSerieNfcePendente(), operacao.getNumeroNfcePendente(), operacao.getTipoAmbienteNfce());
        }
        return null;
    }
    
    /**
     * Asks for the XML before opening the file, so a refused or missing XML leaves no empty file
     * behind. The try-with-resources closes the stream, and an IOException is wrapped in
     * UnicoException.
     */
    private void downloadXml(File arquivo) throws UnicoMensagemUsuarioException {
        byte[] xml = getXMLOperacaoSelecionada(XorStringDecoderA.decryptWithFixedKey(""));

        try (FileOutputStream fos = new FileOutputStream(arquivo)) {
            fos.write(xml, 0, xml.length);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }
    }
    
    /**
     * Not run through tarefa: with no selection it shows a warning and returns instead of
     * throwing.
     */
    private UnicoButton getBotaoCopiarChave() {
        if (botaoCopiarChave == null) {
            botaoCopiarChave = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DUPLICAR);
            botaoCopiarChave.addActionListener(evento -> {
                if (getTable().getSelectedRow() < 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }
                // Copies the value of a grid column of the selected row as it stands, without
                // loading the operation.
                UtilDesktop.setClipboard(getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey("")));
            });
        }
        return botaoCopiarChave;
    }

    private UnicoButton getBotaoCopiarXML() {
        if (botaoCopiarXML == null) {
            botaoCopiarXML = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DUPLICAR);
            // Unlike the key button, this runs in tarefa because building the XML loads the
            // operation and may ask the user questions.
            botaoCopiarXML.addActionListener(evento -> tarefa(() -> {
                if (getTable().getSelectedRow() < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }

                // The bytes are always decoded as UTF-8, whatever encoding getEncodeXml returns.
                UtilDesktop.setClipboard(new String(getXMLOperacaoSelecionada(XorStringDecoderA.decryptWithFixedKey("")), StandardCharsets.UTF_8));
            }));
        }
        return botaoCopiarXML;
    }

    private UnicoButton getBotaoMensagemRodape() {
        if (botaoMensagemRodape == null) {
            botaoMensagemRodape = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            botaoMensagemRodape.addActionListener(evento -> visualizarMensagemRodape());
        }
        return botaoMensagemRodape;
    }

    public UnicoButton getBotaoAlteraMP() {
        if (botaoAlteraMP == null) {
            botaoAlteraMP = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoAlteraMP.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Delegates to alterarMeioPagamento of the base class; the button is public and is not
            // added to the action bar by this class.
            botaoAlteraMP.addActionListener(evento -> alterarMeioPagamento());
        }
        return botaoAlteraMP;
    }

    /**
     * With no selected row it returns silently. A null message shows as empty text, and otherwise
     * one character sequence is replaced before display.
     */
    private void visualizarMensagemRodape() {
        if (getTable().getSelectedRow() < 0) {
            return;
        }

        String mensagemFormatada;
        String msg = OperacaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong("")).getMsgAdicional();
        if (msg == null) {
            mensagemFormatada = "";
        } else {
            mensagemFormatada = msg.replace(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // The content panel is built by the anonymous subclass, which captures mensagemFormatada;
        // that variable is assigned once on each branch, so it is effectively final.
        UnicoDialog dialog = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {
            @Override
            protected JPanel criarContentPanel() {
                JTextPane textPane = new JTextPane();
                textPane.setEditable(false);
                textPane.setText(mensagemFormatada);

                JPanel panel = new JPanel(new BorderLayout());
                panel.add(new JScrollPane(textPane), XorStringDecoderA.decryptWithFixedKey(""));
                return panel;
            }
        };

        // Only the confirm button stays visible, so the dialog works as a read-only viewer.
        dialog.getBotaoCancelar().setVisible(false);
        dialog.setSize(new Dimension(400, 400));
        // Passing null centers the dialog on the screen, not on this window.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
    
    private String getEncodeXml() {
        // Only the SAT subclass has an XML encoding parameter, read from the current branch's
        // NFC-e/SAT settings; every other screen gets null.
        if(this instanceof OperacaoSatWW) {
            return Contexto.getInstance().getFilial().getParametroNfceSat().getEncodeXmlSat();
        }  
        return null;
    }
}
