/*
 * Runs a Swing wizard that imports an NF-e XML into an entry invoice. The constructor takes the
 * XML from the bytes it is given or from the import record saved for the session user, then builds
 * the step view and its action buttons. verificarTributacaoNota checks that every item is matched
 * and stores the chosen fiscal operation and carrier state on the import details. It then
 * generates the NotaFiscal in its own transaction, loads the tax criticisms and enables save.
 * grava opens the generated note in a new NotaFiscalTransacao2 document, and fechar may delete the
 * per-user import record when the window is closed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEstadoTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorXMLParaNotaFiscal2;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorXMLParaNotaFiscalImpostos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntradaImpostos;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponent;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ImportarXmlNfe2 extends JanelaTransacao<ImportarXmlNfeView2> {

    /**
     * Each button is created lazily by its getter, so listeners are attached once no matter how
     * many times the getter is called.
     */
    private UnicoButton btnAnterior;
    private UnicoButton btnProximo;
    private UnicoButton btnVisualizarDanfe;
    private UnicoButton btnImprimirProdutos;
    private UnicoButton btnCadastrarTodosProdutosServicos;

    /**
     * True only when the window was built without bytes, meaning the import is tracked per session
     * user; it drives the close prompt and is passed to the status update in
     * verificarTributacaoNota.
     */
    private boolean controlarPorUsuario;
    /**
     * Fixed at construction and reused for file processing, note generation and tax validation, so
     * all steps work with the same import type.
     */
    private final TipoImportacaoXML tipo;


    /**
     * Passing null bytes makes the other constructor resume the session user's stored import
     * rather than open a given file.
     */
    public ImportarXmlNfe2(String idJanela, TipoImportacaoXML tipoImportacao) throws UnicoMensagemUsuarioException {
        this(idJanela, null, tipoImportacao);
    }

    public ImportarXmlNfe2(String idJanela, byte[] arquivo, TipoImportacaoXML tipoImportacao) throws UnicoMensagemUsuarioException {
        super(idJanela, XorStringDecoderA.decode(""));
        tipo = tipoImportacao;
        ImportacaoXmlNotaFiscal xmlNotaFiscal;
        // With bytes, the stored import record is looked up by file content, and
        // controlarPorUsuario stays false.
        if (arquivo != null) {
            xmlNotaFiscal = ImportacaoXmlNotaFiscalRN.getInstance().buscarPorArquivo(arquivo);
        } else {
            xmlNotaFiscal = ImportacaoXmlNotaFiscalRN.getInstance().buscarPorIdUsuario(Contexto.getInstance().getSessao().getIdUsuario());
            controlarPorUsuario = true;
            String chave;
            // The key is taken from the record or, when that is empty, read from its XML; the
            // assignment inside the condition keeps the first non-empty one. If a note with that
            // key already exists for the session's branch, the user's import is marked
            // NOTA_IMPORTADA and dropped, so the wizard starts from the beginning.
            if (xmlNotaFiscal != null && (!Util.stringNullOrEmpty(chave = xmlNotaFiscal.getChaveNFE())
                    || !Util.stringNullOrEmpty(chave = ImportacaoXmlNotaFiscalRN.getInstance().buscarChavePorArquivo(xmlNotaFiscal.getArquivoXml())))
                    && NotaFiscalRN.getInstance().buscarPorChaveNFe(chave, Contexto.getInstance().getSessao().getIdFilial()) != null) {
                ImportacaoXmlNotaFiscalRN.getInstance().alterarStatusImportacaoPorUsuario(Contexto.getInstance().getSessao(), null, StatusImportacaoXMLNotaFiscal.NOTA_IMPORTADA, true);
                xmlNotaFiscal = null;
            }
        }

        // The transaction is not wrapped by the base class on save; verificarTributacaoNota opens
        // and commits its own.
        setUsarTransacaoAoGravar(false);
        ImportarXmlNfeView2 formPanel = new ImportarXmlNfeView2(tipoImportacao, controlarPorUsuario);
        setFormPanel(formPanel);
        // Buttons go to slots 0, 1, 2 and 4, with slot 5 used only when the product report
        // micro-feature is licensed.
        addButtonAcao(getBtnVisualizarDanfe(), 0);
        configuraTeclaAtalho(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, getBtnVisualizarDanfe().getActionPerformed());
        addButtonAcao(getBtnAnterior(), 1);
        configuraTeclaAtalho(KeyEvent.VK_F7, getBtnAnterior().getActionPerformed());
        addButtonAcao(getBtnProximo(), 2);
        configuraTeclaAtalho(KeyEvent.VK_F8, getBtnProximo().getActionPerformed());
        // Save is taken out of the window's layout here and relabeled; verificarTributacaoNota
        // later enables it once a note has been generated.
        remove(getBtnGravar());
        getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
        getBtnGravar().setText(XorStringDecoderA.decode(""));
        addButtonAcao(getBtnCadastrarTodosProdutosServicos(), 4);
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.RELATORIO_PRODUTO_XML)) {
            addButtonAcao(getBtnImprimirProdutos(), 5);
        }

        // A found record's XML wins over the passed bytes, so passing a file that already has a
        // record reopens that record's stored XML.
        if (xmlNotaFiscal != null) {
            abrirJanelaComArquivo(xmlNotaFiscal.getArquivoXml());
        } else if (arquivo != null) {
            abrirJanelaComArquivo(arquivo);
        } else {
            // Deferred to the event thread so the view first advances to its opening step, then
            // every action button and three tabs are disabled until a file is loaded.
            SwingUtilities.invokeLater(() -> {
                ((ImportarXmlNfeView2) getFormPanel()).doProximoPasso();
                getBtnGravar().setEnabled(false);
                getBtnVisualizarDanfe().setEnabled(false);
                getBtnAnterior().setEnabled(false);
                getBtnProximo().setEnabled(false);
                getBtnCadastrarTodosProdutosServicos().setEnabled(false);
                ((ImportarXmlNfeView2) getFormPanel()).setTabEnabled(XorStringDecoderA.decode(""), false);
                ((ImportarXmlNfeView2) getFormPanel()).setTabEnabled(XorStringDecoderA.decode(""), false);
                ((ImportarXmlNfeView2) getFormPanel()).setTabEnabled(XorStringDecoderA.decode(""), false);
            });
        }
    }

    /**
     * Turns off saving of configurations, processes the bytes with the window's import type, then
     * jumps straight to tab index 3 and locks the configuration form. The view must keep that step
     * at index 3 for this jump to land correctly.
     */
    private void abrirJanelaComArquivo(byte[] arquivo) throws UnicoMensagemUsuarioException {
        getFormPanel().setSalvarConfiguracoes(false);
        getFormPanel().processarArquivo(tipo, arquivo, null, true);
        getFormPanel().getTabbedPane().setSelectedIndex(3);
        getFormPanel().getFormConfiguracoes().setEnabled(false);
        getFormPanel().setTabEnabled(XorStringDecoderA.decode(""), false);
        // The key field is made optional because the key comes from the processed file here.
        getFormPanel().getPanelImportarParaNota().getTxtChaveNfe().setObrigatorio(false);
    }


    /**
     * Returns null when there is no note; otherwise it applies the tax criticisms, opens an
     * entry-note editor and returns the document that was added to the frame.
     */
    public static DocumentComponent gerarNotaFiscal2(TipoImportacaoXML tipo, byte[] arquivoXml, NotaFiscal notaFiscal, List<ItemCriticaImportacaoImpostosXmlNfe> criticasImpostos, String idJanelaPai) throws UnicoMensagemUsuarioException {
        if (notaFiscal != null) {
            // The instance is discarded, so whatever it applies to the note happens in its
            // constructor.
            new GeradorXMLParaNotaFiscalImpostos(tipo, Contexto.getInstance().getFilial(), criticasImpostos, notaFiscal);

            // The anonymous subclass refreshes the parent listing after every successful save of
            // the new note.
            NotaFiscalTransacao2 tp = new NotaFiscalTransacao2(idJanelaPai, XorStringDecoderA.decode(""), TipoNotaFiscal.ENTRADA, false, false, null) {
                @Override
                protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
                    super.grava(sessao);
                    atualizarTrabalharComPai();
                }
            };
            // Order matters: the mode and the form-shown event come before the binding is cleared
            // and criaNotaFiscal fills the form with the generated note.
            tp.setModo(0);
            tp.getFormPanel().eventoMostraFormPanel(tp);
            tp.setIdBinding(null);
            tp.criaNotaFiscal(notaFiscal, tipo.getOrigem(), null, null);
            tp.setIdPrograma(203);
            return TrabalharComFrame.addDocument(tp);
        }
        return null;
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Criticisms are validated before the note or the tax-handled list is read.
        getFormPanel().getPanelImportarXmlTributacaoNfe().validaCriticas();
        NotaFiscal notaFiscal = getFormPanel().getNotaFiscal();
        List<ItemCriticaImportacaoImpostosXmlNfe> criticasTratadas = getFormPanel().getPanelImportarXmlTributacaoNfe().getCriticasTratadas();

        DocumentComponent documentComponent;
        if ((documentComponent = gerarNotaFiscal2(tipo, getFormPanel().getArquivo(), notaFiscal, criticasTratadas, getIdJanelaPai())) != null) {
            // Activation is deferred to the event thread so the new document is already registered
            // when it is brought to the front.
            SwingUtilities.invokeLater(() -> {
                TrabalharComFrame.activeDocument(documentComponent.getName());
            });
        }
        // The window stays open when no document was produced, for example when the view has no
        // note yet.
        setFecharAoGravar(documentComponent != null);
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        // The prompt appears only for per-user imports. YES deletes the user's stored import, and
        // only if an XML processor exists. NO cancels closing. Any other choice closes and keeps
        // the record for the next session.
        if (controlarPorUsuario) {
            int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.YES_NO_CANCEL_OPTION,
                    new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
            if (opcao == JOptionPane.YES_OPTION && getFormPanel().getProcessadorXmlEntrada() != null) {
                ImportacaoXmlNotaFiscalRN.getInstance().excluirPorIdUsuario(Contexto.getInstance().getSessao());
            } else if (opcao == JOptionPane.NO_OPTION) {
                return;
            }
        }
        super.fechar();
    }

    public UnicoButton getBtnProximo() {
        if (btnProximo == null) {
            btnProximo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROXIMO);
            // Advancing is fully delegated to the view, which owns the step state.
            btnProximo.addActionListener(evento -> {
                getFormPanel().doProximoPasso();
            });
            // Moving focus onto the button as the pointer enters it means any field being edited
            // loses focus before the click.
            btnProximo.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    btnProximo.requestFocus();
                    super.mouseEntered(e);
                }
            });
        }
        return btnProximo;
    }

    public UnicoButton getBtnAnterior() {
        if (btnAnterior == null) {
            btnAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ANTERIOR);
            // Starts disabled because there is no earlier step at the beginning of the wizard.
            btnAnterior.setEnabled(false);
            btnAnterior.addActionListener(evento -> {
                getFormPanel().doPassoAnterior();
            });
        }
        return btnAnterior;
    }

    public UnicoButton getBtnVisualizarDanfe() {
        if (btnVisualizarDanfe == null) {
            btnVisualizarDanfe = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            btnVisualizarDanfe.setEnabled(false);
            btnVisualizarDanfe.addActionListener(evento -> {
                try {
                    byte[] arquivo = getFormPanel().getArquivo();
                    // Does nothing until the view holds XML bytes.
                    if (arquivo == null) {
                        return;
                    }
                    String chave = getFormPanel().getEditChave().getValorString();
                    // Without a key, the current date-time formatted as a string is used as the
                    // DANFE identifier so generation can still run.
                    if (Util.stringNullOrEmpty(chave)) {
                        chave = Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderA.decode(""));
                    }

                    Danfe2.getInstance().geraDanfe(chave, 0, null,
                            new ByteArrayInputStream(arquivo), false,
                            null, null, null,
                            null, false, UnicoSistema.getNomeSistema(),
                            null, Contexto.getInstance().getFilial(), StatusNotaFiscal.NORMAL);
                } catch (UnicoMensagemUsuarioException e) {
                    // Generation errors are shown to the user instead of escaping the listener.
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnVisualizarDanfe;
    }

    public UnicoButton getBtnCadastrarTodosProdutosServicos() {
        if (btnCadastrarTodosProdutosServicos == null) {
            btnCadastrarTodosProdutosServicos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Starts disabled; registration of all items is delegated to the view and its errors
            // are shown to the user.
            btnCadastrarTodosProdutosServicos.setEnabled(false);
            btnCadastrarTodosProdutosServicos.addActionListener(evento -> {
                try {
                    getFormPanel().cadastrarTodosProdutosServicos();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnCadastrarTodosProdutosServicos;
    }

    /**
     * Validates the user's selections, generates the note and returns it, or null when the
     * generator produces none. Throws before any database work if a check fails.
     */
    public NotaFiscal verificarTributacaoNota(DocumentoNFeImportadoXML xmlNFe, boolean recalcular) throws UnicoMensagemUsuarioException {
        boolean todosItemComProdutoServicoOk = false;
        // A null or empty item list leaves the flag false, so an XML without items is rejected.
        // For example, with three items where one is not OK, allMatch is false and the exception
        // is thrown.
        if (!Util.listNullOrEmpty(xmlNFe.getListaItens())) {
            todosItemComProdutoServicoOk = xmlNFe.getListaItens().stream().allMatch((i) -> StatusItemImportacaoXML.OK.equals(i.getStatus()));
        }

        if (!todosItemComProdutoServicoOk) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // Branch property 747 decides whether a fiscal operation must be chosen.
        boolean usarOperacaoFiscal = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);
        if (usarOperacaoFiscal) {
            if (Util.longNullOuZero(getFormPanel().getComboOperacaoFiscal().getValorLong())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            // Only the first fiscal-operation detail gets the chosen id and OK status. If there is
            // none, the choice is not stored and no error is raised.
            Optional<DetalheImportacaoXML> detalheImportacaoXML = xmlNFe.getListaDetalhes().stream().filter((d) -> d instanceof DetalheImportacaoXMLOperacaoFiscal).findFirst();
            if (detalheImportacaoXML.isPresent()) {
                DetalheImportacaoXMLOperacaoFiscal opf = (DetalheImportacaoXMLOperacaoFiscal) detalheImportacaoXML.get();
                opf.setIdAssociado(getFormPanel().getComboOperacaoFiscal().getValorLong());
                opf.setStatus(StatusDetalheItemImportacaoXML.OK);
            }
        }

        // The carrier state is required only when its field is both enabled and marked mandatory;
        // the same first-detail rule applies.
        if (getFormPanel().getTxtEstadoTransportador().isEnabled() && getFormPanel().getTxtEstadoTransportador().isObrigatorio()) {
            if (Util.longNullOuZero(getFormPanel().getTxtEstadoTransportador().getValorLong())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            Optional<DetalheImportacaoXML> detalheImportacaoXML = xmlNFe.getListaDetalhes().stream().filter((d) -> d instanceof DetalheImportacaoXMLEstadoTransportador).findFirst();
            if (detalheImportacaoXML.isPresent()) {
                DetalheImportacaoXMLEstadoTransportador opf = (DetalheImportacaoXMLEstadoTransportador) detalheImportacaoXML.get();
                opf.setIdAssociado(getFormPanel().getTxtEstadoTransportador().getValorLong());
                opf.setStatus(StatusDetalheItemImportacaoXML.OK);
            }
        }

        // Note generation and the status change to CADASTROS_EFETUADOS run in one transaction and
        // are committed together.
        ConnectionSql.inicioTransacao();
        GeradorXMLParaNotaFiscal2 gerador = new GeradorXMLParaNotaFiscal2(Contexto.getInstance().getSessao(), getFormPanel().getArquivo(), xmlNFe, tipo);
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        //Atualiza o status da importacão para CADASTROS_EFETUADOS
        ImportacaoXmlNotaFiscalRN.getInstance().alterarStatusImportacaoPorUsuario(Contexto.getInstance().getSessao(), xmlNFe, StatusImportacaoXMLNotaFiscal.CADASTROS_EFETUADOS, controlarPorUsuario);
        ConnectionSql.commit();

        if (notaFiscal != null) {
            List<ItemCriticaImportacaoImpostosXmlNfe> criticas;
            // Taxes are revalidated when asked or when the XML has no saved criticisms; otherwise
            // the saved list is reused. For example, with recalcular false and two saved
            // criticisms, those two are shown without revalidation.
            if (recalcular || Util.listNullOrEmpty(xmlNFe.getListaCriticasImpostos())) {
                ValidadorXMLEntradaImpostos validadorXMLEntradaImpostos = new ValidadorXMLEntradaImpostos(tipo, notaFiscal, Contexto.getInstance().getFilial());
                criticas = validadorXMLEntradaImpostos.getCriticas();
            } else {
                criticas = xmlNFe.getListaCriticasImpostos();
            }

            // The panel receives criticisms only when there is at least one.
            if (!Util.listNullOrEmpty(criticas)) {
                getFormPanel().getPanelImportarXmlTributacaoNfe().setCriticas(criticas);
            }

            // Save becomes available only after a note exists, which grava needs before it can
            // open the editor.
            getBtnGravar().setEnabled(true);
        }
        return notaFiscal;
    }

    public UnicoButton getBtnImprimirProdutos() {
        if (btnImprimirProdutos == null) {
            btnImprimirProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            btnImprimirProdutos.setEnabled(false);
            btnImprimirProdutos.addActionListener(evento -> {
                try {
                    // The report is built from the item table's data along with the note number,
                    // supplier name and issue date shown in the view.
                    TrabalharComFrame.addDocument(new ProdutosDaImportacaoXmlView(getFormPanel().getTableItens().getFonteDados(),
                            getFormPanel().getEditNumero().getValorString(), getFormPanel().getTxtRazaoSocialFornecedor().getValorString(),
                            getFormPanel().getEditDataEmissao().getLocalDate()));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnImprimirProdutos;
    }
}
