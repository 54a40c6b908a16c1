/*
 * Window that lists supplier fiscal documents, colours their rows by a date column and by
 * situation, shows the selected document's events in a second table, and offers action buttons
 * that work on the selected row. Most actions re-read the document through
 * DocumentoFiscalFornecedorRN by the selected row's id and check its situation. They then call the
 * business layer or open another window: XML import, entry invoice transaction or MDF-e
 * transaction. After an action, or when one of those windows closes, the watermark
 * ultimoMillisConsultado is reset and the table reloaded. A java.util.Timer started in the
 * constructor polls once a minute and reloads when new records are counted against that watermark,
 * so fechar has to cancel it. Import and release form a cycle: import puts a LIBERACAO_PENDENTE
 * document back to IMPORTACAO_PENDENTE, saving the import window sets LIBERACAO_PENDENTE again,
 * and release then generates an entry invoice from the access key.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalFornecEventoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalFornecedorRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoTransacao;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoView;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.IIiIIiiiiiiII;

public class DocumentoFiscalFornecedorWW extends JanelaTrabalharCom<DocumentoFiscalFornecedorRN> {

    /**
     * The filter controls and action buttons in these fields are built lazily by their getters,
     * which also attach the listeners, so other code must go through the getters; the fields stay
     * null until the first call.
     */
    private UnicoButton botaoAplicarFiltro;
    private UnicoButton botaoLimparFiltro;
    private UnicoComboBox comboFiltroStatus;
    /**
     * Its state is stored as the boolean property 789, read in the constructor and written back by
     * its own listener; importarLiberarNfe reads it to decide whether to send a confirmation
     * manifestation before importing.
     */
    private UnicoCheckBox checkConfirmarStatus;
    private JLabel lbAmbienteNfe;
    private UnicoPeriodoComponente editPeriodoComponente;
    private UnicoButton botaoImportarNfe;
    private UnicoButton botaoLiberarNfe;
    private UnicoButton botaoGerarDanfe;
    private UnicoButton botaoConfirmar;
    private UnicoButton botaoDesconhecer;
    private UnicoButton botaoOperacaoNaoRealizada;
    private UnicoButton botaoExcluirNotaFiscal;
    private UnicoButton botaoAlterarNotaFiscal;
    private UnicoButton botaoVisualizarNotaFiscal;
    private UnicoButton botaoSalvarXML;
    private UnicoButton botaoForcarDownload;
    private UnicoButton botaoIgnorarXml;
    /**
     * Events of the selected document, placed as work panel 1 by configurarGrid and re-filtered by
     * a selection listener whenever the main table's selection changes.
     */
    private UnicoTablePanel<DocumentoFiscalFornecEventoRN> tableEventos;
    /**
     * Created and scheduled in the constructor; fechar cancels it and sets it to null.
     */
    private Timer timer;
    /**
     * Server-clock millis passed, together with the branch id, to quantidadeRegistros on each
     * poll; a positive count triggers a reload. User-driven refreshes move it forward through
     * atualizarUltimoMilisConsultado.
     */
    private long ultimoMillisConsultado;
    /**
     * Added to the action bar only when the MANIFESTO module is active, although its getter works
     * either way.
     */
    private UnicoButton btnIncluirMdfe;

    /**
     * The inherited include, alter, exclude, view and audit buttons are hidden; every operation
     * here goes through the custom action buttons added below.
     */
    public DocumentoFiscalFornecedorWW() {
        super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        // Taken before the timer exists, so the first poll, one minute later, counts from the
        // moment the window was opened.
        ultimoMillisConsultado = DataHoraFactory.getCurrentTimeMillisServidor(true);
        setRegraNegocio(DocumentoFiscalFornecedorRN.getInstance());
        montaJanela();
        getTablePanel().getQuickTxtPesquisa().setPreferredSize(new Dimension(320, 20));
        // The checkbox starts from the current branch's boolean property 789, the same key its
        // action listener writes when the user toggles it.
        getCheckConfirmarStatus().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 789));
        // Positions are consecutive from 0. With the MANIFESTO module active, the MDF-e button
        // takes position 11 and the ignore button 12; without it, the ignore button takes 11.
        int i = 0;
        addButtonAcao(getBotaoLiberarNfe(), i);
        addButtonAcao(getBotaoImportarNfe(), ++i);
        addButtonAcao(getBotaoGerarDanfe(), ++i);
        addButtonAcao(getBotaoAlterarNotaFiscal(), ++i);
        addButtonAcao(getBotaoExcluirNotaFiscal(), ++i);
        addButtonAcao(getBotaoVisualizarNotaFiscal(), ++i);
        addButtonAcao(getBotaoConfirmar(), ++i);
        addButtonAcao(getBotaoDesconhecer(), ++i);
        addButtonAcao(getBotaoOperacaoNaoRealizada(), ++i);
        addButtonAcao(getBotaoSalvarXML(), ++i);
        addButtonAcao(getBotaoForcarDownload(), ++i);
        if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
            addButtonAcao(getBtnIncluirMdfe(), ++i);
        }
        addButtonAcao(getBotaoIgnorarXml(), ++i);
        addComponenteCabecalho(createPanelFiltro());
        addComponenteRodape(getLbAmbienteNfe());
        // Fills and shows the footer label only when a branch is in context; otherwise the label
        // stays hidden.
        getAmbienteNFe();
        // A cada minuto verifica se chegaram novos documentos e, se sim, recarrega a tabela
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread. The server time is read before
                // counting, and it becomes the new watermark only when the count is positive.
                // Example: watermark T0, poll at T1 counts 2 records, so the watermark becomes T1
                // and the table reloads; the next poll counts against T1.
                long millisCurrentTimeMillisServidor = DataHoraFactory.getCurrentTimeMillisServidor(true);
                long qtd = DocumentoFiscalFornecedorRN.getInstance().quantidadeRegistros(Contexto.getInstance().getFilial().getId(), ultimoMillisConsultado);
                if (qtd > 0) {
                    ultimoMillisConsultado = millisCurrentTimeMillisServidor;
                    getTablePanel().atualizaTabela(false);
                }
            }
        }, 60000, 60000);
        // Runs last, after the panels and buttons it wires listeners to have been created.
        configurarGrid();
    }

    /**
     * Adds the events panel, a listener that filters events by the selected row, a cell renderer
     * for two columns, and a listener that enables action buttons according to the selected
     * document's situation.
     */
    private void configurarGrid() {
        addPainelTrabalho(getTableEventos(), 1);
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                // singletonList replaces any previous condition, so the events table always shows
                // only the events of the newly selected document; in view-only mode the events
                // table keeps its last filter.
                getTableEventos().getGridControler().setCondicoes(Collections.singletonList(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, getValorFromLinhaSelecionadaLong(""))));
                getTableEventos().atualizaTabela(false);
            }
        });
        getTablePanel().setConfiguradorTableCellRenderer((component, row, col) -> {
            if (col == getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
                LocalDate dhemissao = DataHoraFactory.date2LocalDate(getTable().getValueAt(row, getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))));
                // Counts days from today to the date in the row; a null date gives 0 but is sent
                // to white by the null checks below. Example: a date 5 days ahead gives 5, so the
                // cell turns yellow; 10 days ahead gives white; yesterday gives -1, and since
                // every past date is at most 1, it turns red.
                long dias = dhemissao != null ? ChronoUnit.DAYS.between(DataHoraFactory.getData(), dhemissao) : 0;
                if (dhemissao != null && dias <= 1) {
                    component.setBackground(UnicoPaletaCor.RED.getCor());
                } else if (dhemissao != null && dias <= 7) {
                    component.setBackground(UnicoPaletaCor.YELLOW.getCor());
                } else {
                    component.setBackground(Color.WHITE);
                }
            } else if (col == getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
                Object value = getTable().getValueAt(row, getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
                SituacaoDocumentoFiscalFornecedor situacaoDocumentoFiscalFornecedor = EnumUtils.getPorCampo(SituacaoDocumentoFiscalFornecedor.class, "", value);
                if (situacaoDocumentoFiscalFornecedor != null) {
                    component.setBackground(situacaoDocumentoFiscalFornecedor.getPaleta().getCor());
                } else {
                    component.setBackground(Color.WHITE);
                }
            }
        });
        // Button enablement is recomputed on every selection change. When no row is selected
        // nothing runs, so the buttons keep their previous state. The confirm, unknown,
        // not-performed, ignore and MDF-e buttons are not touched here.
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (isLinhaSelecionada()) {
                boolean podeImportar = false;
                boolean arquivoXML = false;
                boolean habilitaBotaoExcluir = false;
                boolean notaFiscalInvalida = false;
                boolean isLiberacaoPendente = false;
                boolean isRequerDownload = false;
                // The document is re-read from the business layer instead of taken from the grid
                // row. If it is not found, every flag stays false and all the buttons below are
                // disabled.
                DocumentoFiscalFornecedor documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                if (documentoFiscalFornecedor != null) {
                    podeImportar = documentoFiscalFornecedor.getSituacaoDocumentoFiscal().isPodeImportar();
                    arquivoXML = documentoFiscalFornecedor.getArquivoXml() != null;
                    habilitaBotaoExcluir = documentoFiscalFornecedor.getSituacaoDocumentoFiscal().isPodeExcluir();
                    // True when the document is linked to an invoice id that is neither null nor
                    // zero; the alter and view buttons depend on it.
                    notaFiscalInvalida = !Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal());
                    isLiberacaoPendente = documentoFiscalFornecedor.getSituacaoDocumentoFiscal().equals(SituacaoDocumentoFiscalFornecedor.LIBERACAO_PENDENTE);
                    // The forced-download button is enabled only in the same situation that its
                    // action listener checks again before acting.
                    isRequerDownload = documentoFiscalFornecedor.getSituacaoDocumentoFiscal().equals(SituacaoDocumentoFiscalFornecedor.SEFAZ_NAO_RETORNOU_XML);
                }
                getBotaoImportarNfe().setEnabled(podeImportar);
                getBotaoGerarDanfe().setEnabled(arquivoXML);
                getBotaoExcluirNotaFiscal().setEnabled(habilitaBotaoExcluir);
                getBotaoAlterarNotaFiscal().setEnabled(notaFiscalInvalida);
                getBotaoVisualizarNotaFiscal().setEnabled(notaFiscalInvalida);
                getBotaoSalvarXML().setEnabled(arquivoXML);
                getBotaoLiberarNfe().setEnabled(isLiberacaoPendente);
                getBotaoForcarDownload().setEnabled(isRequerDownload);
            }
        });
    }

    /**
     * The timer is cancelled before the parent closes the window. A java.util.Timer thread is not
     * a daemon, so without this the minute poll would keep running and keep reloading a closed
     * table.
     */
    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        timer.cancel();
        timer = null;
        super.fechar();
    }

    /**
     * No child transaction is opened from this list; the action buttons open their own windows
     * instead.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    /**
     * Import path: importarLiberarNfe(false) never generates an invoice, it only opens the XML
     * import window.
     */
    public UnicoButton getBotaoImportarNfe() {
        if (botaoImportarNfe == null) {
            botaoImportarNfe = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportarNfe.addActionListener(e -> importarLiberarNfe(false));
        }
        return botaoImportarNfe;
    }

    /**
     * Release path: importarLiberarNfe(true) generates an invoice when the document is
     * LIBERACAO_PENDENTE, the only situation in which the selection listener enables this button.
     */
    public UnicoButton getBotaoLiberarNfe() {
        if (botaoLiberarNfe == null) {
            botaoLiberarNfe = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPORTAR);
            botaoLiberarNfe.addActionListener(e -> importarLiberarNfe(true));
        }
        return botaoLiberarNfe;
    }

    /**
     * With criarDocumentoFiscal true and a LIBERACAO_PENDENTE document, an entry invoice is
     * generated and opened. In every other accepted case, the XML import window is opened.
     * Exceptions from manifestation, validation or generation are shown to the user and end the
     * method.
     */
    private void importarLiberarNfe(boolean criarDocumentoFiscal) {
        if (isLinhaSelecionada()) {
            // For a document flagged by isNfeHomologacao, the user is asked first; an answer of 1
            // from the yes/no dialog aborts the whole action.
            if (DocumentoFiscalFornecedorRN.getInstance().isNfeHomologacao(getValorFromLinhaSelecionadaLong(""))) {
                if (MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""))
                        == 1) {
                    return;
                }
            }
            DocumentoFiscalFornecedor documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            // The document is re-read and must have XML and a situation that allows import;
            // otherwise the method ends without any message.
            if (documentoFiscalFornecedor != null && documentoFiscalFornecedor.getArquivoXml() != null && documentoFiscalFornecedor.getSituacaoDocumentoFiscal().isPodeImportar()) {
                try {
                    // When the checkbox is on, a confirmation manifestation is sent before
                    // importing, unless the document is already CONFIRMADA. That call also resets
                    // the watermark and reloads the table.
                    if (getCheckConfirmarStatus().isSelected()) {
                        if (!SituacaoManifestacaoDestinatario.CONFIRMADA.equals(documentoFiscalFornecedor.getSituacaoManifestacao())) {
                            manifestarDocumento(SituacaoManifestacaoDestinatario.CONFIRMADA, documentoFiscalFornecedor);
                        }
                    }
                    // The release branch validates the stored XML, generates the invoice from the
                    // access key, and opens it through the branch of abrirTelaNotaFiscal that
                    // builds the new invoice. The return keeps it from falling into the import
                    // window.
                    if (criarDocumentoFiscal && documentoFiscalFornecedor.getSituacaoDocumentoFiscal().equals(SituacaoDocumentoFiscalFornecedor.LIBERACAO_PENDENTE)) {
                        DocumentoFiscalFornecedorRN.getInstance().validaImportacaoXmlParaLiberacaoNotaFiscal(Contexto.getInstance().getSessao(), documentoFiscalFornecedor);
                        NotaFiscal novaNotaFiscal = NotaFiscalRN.getInstance().gerarNotaFiscalImportacaoGestaoNfe(Contexto.getInstance().getSessao().getFilial(), Contexto.getInstance().getSessao(), documentoFiscalFornecedor.getChaveAcesso());
                        if (novaNotaFiscal != null) {
                            abrirTelaNotaFiscal(0, null, novaNotaFiscal);
                        }
                        return;
                    }
                    // Importing a LIBERACAO_PENDENTE document puts it back to IMPORTACAO_PENDENTE
                    // before the window opens. It returns to LIBERACAO_PENDENTE only if the window
                    // saves, so closing without saving leaves IMPORTACAO_PENDENTE.
                    if (SituacaoDocumentoFiscalFornecedor.LIBERACAO_PENDENTE.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal())) {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
                        DocumentoFiscalFornecedorRN.getInstance().alterar(documentoFiscalFornecedor, Contexto.getInstance().getSessao());
                    }
                    // The anonymous subclass changes only the save button's text and what saving
                    // does; it keeps the document and its XML through the enclosing local
                    // variable.
                    TrabalharComFrame.addDocument(new ImportarXmlNfe2(null, documentoFiscalFornecedor.getArquivoXml(), TipoImportacaoXML.PADRAO) {
                        @Override
                        public UnicoButton getBtnGravar() {
                            // The text is set every time the button is obtained, so any caller of
                            // getBtnGravar sees the new label.
                            UnicoButton btnGravar = super.getBtnGravar();
                            btnGravar.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                            return btnGravar;
                        }

                        @Override
                        protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
                            getFormPanel().getPanelImportarXmlTributacaoNfe().validaCriticas();
                            getFormPanel().processarArquivo(TipoImportacaoXML.PADRAO, documentoFiscalFornecedor.getArquivoXml(), getFormPanel().getProcessadorXmlEntrada().getNfeImportadoXml(), false);
                            DocumentoNFeImportadoXML nfeImportadoXml = getFormPanel().getProcessadorXmlEntrada().getNfeImportadoXml();
                            nfeImportadoXml.setListaCriticasImpostos(getFormPanel().getPanelImportarXmlTributacaoNfe().getCriticasTratadas());
                            ImportacaoXmlNotaFiscalRN.getInstance().gravarAlteracoes(sessao, false, documentoFiscalFornecedor.getChaveAcesso(), nfeImportadoXml, documentoFiscalFornecedor.getArquivoXml());
                            documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.LIBERACAO_PENDENTE);
                            DocumentoFiscalFornecedorRN.getInstance().alterar(documentoFiscalFornecedor, Contexto.getInstance().getSessao());
                            // The list window is reached through the outer instance because this
                            // code runs inside the import window's subclass.
                            DocumentoFiscalFornecedorWW.this.atualizarUltimoMilisConsultado();
                            DocumentoFiscalFornecedorWW.this.atualizaTabela();
                        }
                    }).addDocumentComponentListener(new DocumentComponentAdapter() {
                        @Override
                        public void documentComponentClosed(DocumentComponentEvent evento) {
                            atualizarUltimoMilisConsultado();
                            atualizaTabela();
                        }
                    });
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
    }

    /**
     * Renders the stored XML as a DANFE for the selected document; the action does nothing when no
     * row is selected, the document is missing or it has no XML.
     */
    private UnicoButton getBotaoGerarDanfe() {
        if (botaoGerarDanfe == null) {
            botaoGerarDanfe = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPRIMIR);
            botaoGerarDanfe.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null && documentoFiscalFornecedor.getArquivoXml() != null) {
                    try {
                        String chave = documentoFiscalFornecedor.getChaveAcesso();
                        // Without an access key, the current date-time formatted as text is used
                        // as the key passed to the DANFE generator.
                        if (Util.stringNullOrEmpty(chave)) {
                            chave = Util.formataDataHora(DataHoraFactory.getDataHora(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        }
                        Danfe2.getInstance().geraDanfe(chave, 0, null, new ByteArrayInputStream(documentoFiscalFornecedor.getArquivoXml()), false, null, null, null, null, false,
                                UnicoSistema.getNomeSistema(), null, Contexto.getInstance().getFilial(), StatusNotaFiscal.NORMAL);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoGerarDanfe;
    }

    /**
     * The confirm, unknown and not-performed buttons share manifestarDocumento and differ only in
     * the manifestation situation they send.
     */
    public UnicoButton getBotaoConfirmar() {
        if (botaoConfirmar == null) {
            botaoConfirmar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoConfirmar.addActionListener(e -> {
                try {
                    manifestarDocumento(SituacaoManifestacaoDestinatario.CONFIRMADA);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoConfirmar;
    }

    public UnicoButton getBotaoDesconhecer() {
        if (botaoDesconhecer == null) {
            botaoDesconhecer = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoDesconhecer.addActionListener(e -> {
                try {
                    manifestarDocumento(SituacaoManifestacaoDestinatario.DESCONHECIDA);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoDesconhecer;
    }

    public UnicoButton getBotaoOperacaoNaoRealizada() {
        if (botaoOperacaoNaoRealizada == null) {
            botaoOperacaoNaoRealizada = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.CANCELAR);
            botaoOperacaoNaoRealizada.addActionListener(e -> {
                try {
                    manifestarDocumento(SituacaoManifestacaoDestinatario.NAO_REALIZADA);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoOperacaoNaoRealizada;
    }

    /**
     * Writes the stored XML bytes to disk under a name built from the access key plus a fixed
     * suffix; nothing happens without a selected row, a document or XML.
     */
    public UnicoButton getBotaoSalvarXML() {
        if (botaoSalvarXML == null) {
            botaoSalvarXML = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.SALVAR);
            botaoSalvarXML.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null && documentoFiscalFornecedor.getArquivoXml() != null) {
                    UtilDesktop.salvarInputStreamEmDisco(documentoFiscalFornecedor.getChaveAcesso() + IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new ByteArrayInputStream(documentoFiscalFornecedor.getArquivoXml()), true, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
        }
        return botaoSalvarXML;
    }

    /**
     * Asks the business layer for a manual download, only for documents in SEFAZ_NAO_RETORNOU_XML.
     * The table is reloaded before the notice is shown, and errors go to the error handler
     * instead.
     */
    public UnicoButton getBotaoForcarDownload() {
        if (botaoForcarDownload == null) {
            botaoForcarDownload = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.SALVAR);
            botaoForcarDownload.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null && SituacaoDocumentoFiscalFornecedor.SEFAZ_NAO_RETORNOU_XML.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal())) {
                    try {
                        DocumentoFiscalFornecedorRN.getInstance().efetuarDownloadManual(Contexto.getInstance().getSessao(), documentoFiscalFornecedor);
                        atualizaTabela();
                        MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoForcarDownload;
    }

    /**
     * Passes the selected id straight to ignorarXml without loading the document; any rule on
     * which documents can be ignored lives in the business layer.
     */
    public UnicoButton getBotaoIgnorarXml() {
        if (botaoIgnorarXml == null) {
            botaoIgnorarXml = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoIgnorarXml.addActionListener(e -> {
                if (isLinhaSelecionada()) {
                    try {
                        DocumentoFiscalFornecedorRN.getInstance().ignorarXml(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
                        atualizaTabela();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoIgnorarXml;
    }

    /**
     * Opens the linked invoice in mode 2. It needs a situation that allows exclusion and a
     * non-zero linked invoice id, the same tests the selection listener uses to enable it.
     */
    public UnicoButton getBotaoExcluirNotaFiscal() {
        if (botaoExcluirNotaFiscal == null) {
            botaoExcluirNotaFiscal = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNotaFiscal.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null) {
                    if (documentoFiscalFornecedor.getSituacaoDocumentoFiscal().isPodeExcluir()) {
                        if (!Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                            abrirTelaNotaFiscal(2, documentoFiscalFornecedor.getIdNotaFiscal(), null);
                        }
                    }
                }
            });
        }
        return botaoExcluirNotaFiscal;
    }

    /**
     * Opens the linked invoice in mode 1 when the document has a non-zero linked invoice id.
     */
    public UnicoButton getBotaoAlterarNotaFiscal() {
        if (botaoAlterarNotaFiscal == null) {
            botaoAlterarNotaFiscal = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarNotaFiscal.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null) {
                    if (!Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        abrirTelaNotaFiscal(1, documentoFiscalFornecedor.getIdNotaFiscal(), null);
                    }
                }
            });
        }
        return botaoAlterarNotaFiscal;
    }

    /**
     * Opens the linked invoice in mode 4, under the same linked-id test as the alter button.
     */
    public UnicoButton getBotaoVisualizarNotaFiscal() {
        if (botaoVisualizarNotaFiscal == null) {
            botaoVisualizarNotaFiscal = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.VISUALIZAR);
            botaoVisualizarNotaFiscal.addActionListener(e -> {
                DocumentoFiscalFornecedor documentoFiscalFornecedor;
                if (isLinhaSelecionada() && (documentoFiscalFornecedor = DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null) {
                    if (!Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        abrirTelaNotaFiscal(4, documentoFiscalFornecedor.getIdNotaFiscal(), null);
                    }
                }
            });
        }
        return botaoVisualizarNotaFiscal;
    }

    /**
     * The import release path passes mode 0 with a generated invoice and a null id; the exclude,
     * alter and view buttons pass modes 2, 1 and 4 with a linked id and no invoice.
     */
    private void abrirTelaNotaFiscal(int modo, Long idNotaFiscal, NotaFiscal notaFiscal) {
        try {
            NotaFiscalTransacao2 notaFiscalTransacao2 = new NotaFiscalTransacao2(getIdJanelaPai(),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), TipoNotaFiscal.ENTRADA, false, false, null);
            // The mode is set before the transaction is shown and the form panel is told it is
            // displayed, and the binding id is set after that; criaNotaFiscal then fills the form.
            notaFiscalTransacao2.setModo(modo);
            notaFiscalTransacao2.eventoExibirTransacao();
            notaFiscalTransacao2.getFormPanel().eventoMostraFormPanel(notaFiscalTransacao2);
            notaFiscalTransacao2.setIdBinding(idNotaFiscal);
            // A supplied invoice is loaded into the form only in mode 0; in any other mode it is
            // ignored.
            if (notaFiscal != null && modo == 0) {
                notaFiscalTransacao2.criaNotaFiscal(notaFiscal, 11, null, null);
            }
            notaFiscalTransacao2.setIdPrograma(203);
            // Whatever the mode, closing the invoice window resets the watermark and reloads the
            // list, so changes made there are shown.
            TrabalharComFrame.addDocument(notaFiscalTransacao2).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent evento) {
                    atualizarUltimoMilisConsultado();
                    atualizaTabela();
                }
            });
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Resolves the selected row to a document and delegates. Without a selected row it does
     * nothing; a missing document is handled by the overload.
     */
    private void manifestarDocumento(SituacaoManifestacaoDestinatario situacaoManifestacao) throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            manifestarDocumento(situacaoManifestacao, DocumentoFiscalFornecedorRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong("")));
        }
    }

    /**
     * Sends the manifestation through NfeManagerView. A non-empty result text is shown as
     * information, and the watermark and table are refreshed in every case that does not throw.
     */
    private void manifestarDocumento(SituacaoManifestacaoDestinatario situacaoManifestacao, DocumentoFiscalFornecedor documento) throws UnicoMensagemUsuarioException {
        if (documento != null) {
            String justificativa = "";
            // Situations that require a justification open a text input window, called with 15,
            // before sending; otherwise an empty justification is passed.
            if (situacaoManifestacao.isPedirJustificativa()) {
                justificativa = JanelaEntradaTexto.mostraJanelaTexto(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            }
            String resultado = NfeManagerView.getInstance().manifestacaoDestinatario(Contexto.getInstance().getSessao(), documento, situacaoManifestacao, justificativa);
            if (!Util.stringNullOrEmpty(resultado)) {
                MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), resultado);
            }
            atualizarUltimoMilisConsultado();
            atualizaTabela();
        }
    }

    /**
     * Built once with a preferred height of 10, so the events panel takes little space. The grid
     * comes from the events business layer and the table is created after the controller is set.
     */
    public UnicoTablePanel<DocumentoFiscalFornecEventoRN> getTableEventos() {
        if (tableEventos == null) {
            tableEventos = new UnicoTablePanel<>();
            tableEventos.setPreferredSize(new Dimension(1024, 10));
            tableEventos.setGridControler(DocumentoFiscalFornecEventoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tableEventos.createTable();
        }
        return tableEventos;
    }

    public JLabel getLbAmbienteNfe() {
        if (lbAmbienteNfe == null) {
            lbAmbienteNfe = new JLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            lbAmbienteNfe.setFont(new Font(lbAmbienteNfe.getFont().getName(), Font.BOLD, 12));
            lbAmbienteNfe.setVisible(false);
        }
        return lbAmbienteNfe;
    }

    /**
     * Shows one wording and black text for PRODUCAO and another in red for any other environment;
     * without a branch in context the label is left hidden.
     */
    private void getAmbienteNFe() {
        Filial filial = Contexto.getInstance().getFilial();
        if (filial != null) {
            getLbAmbienteNfe().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI("")
                    + (filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
            getLbAmbienteNfe().setForeground(filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO ? Color.BLACK : UnicoPaletaCor.RED.getCor());
            getLbAmbienteNfe().setVisible(true);
        }
    }

    /**
     * Holds the period, the status combo, apply, clear and the confirmation checkbox in a
     * left-aligned row; the panel is added to the window's header.
     */
    private JPanel createPanelFiltro() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        panel.add(getEditPeriodoComponente());
        panel.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        panel.add(getComboFiltroStatus());
        panel.add(getBotaoAplicarFiltro());
        panel.add(getBotaoLimparFiltro());
        panel.add(getCheckConfirmarStatus());
        return panel;
    }

    /**
     * Two options: index 0 filters by the pending situation list, any other index by the list of
     * all situations.
     */
    public UnicoComboBox getComboFiltroStatus() {
        if (comboFiltroStatus == null) {
            comboFiltroStatus = new UnicoComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            comboFiltroStatus.add(Arrays.asList(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        }
        return comboFiltroStatus;
    }

    /**
     * Every toggle writes the new state to property 789 at once; storage errors are shown but the
     * checkbox keeps its new state.
     */
    public UnicoCheckBox getCheckConfirmarStatus() {
        if (checkConfirmarStatus == null) {
            checkConfirmarStatus = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkConfirmarStatus.addActionListener(e -> {
                try {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 789, checkConfirmarStatus.isSelected());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return checkConfirmarStatus;
    }

    /**
     * Rebuilds the grid query from scratch. Conditions are cleared, then the status list and the
     * optional date bounds are added, and finally the watermark is reset and the table reloaded.
     */
    public UnicoButton getBotaoAplicarFiltro() {
        if (botaoAplicarFiltro == null) {
            botaoAplicarFiltro = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.FILTRO);
            botaoAplicarFiltro.addActionListener(e -> {
                getTablePanel().getGridControler().limparCondicoes();
                getTablePanel().getGridControler().addReferencia(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
                if (getComboFiltroStatus().getSelectedIndex() == 0) {
                    getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.CONTIDO_EM, SituacaoDocumentoFiscalFornecedor.getListaPendentesGrid()));
                } else {
                    getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.CONTIDO_EM, SituacaoDocumentoFiscalFornecedor.getListaTodosGrid()));
                }
                getTablePanel().getGridControler().addReferencia(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
                LocalDate dataInicial = getEditPeriodoComponente().getDataInicial();
                if (dataInicial != null) {
                    // The lower bound starts one second after midnight and the upper bound below
                    // ends at 23:59:59, both inclusive. Example: a period from day 1 to day 3
                    // keeps records from day 1 00:00:01 through day 3 23:59:59. An empty date
                    // leaves that side unbounded.
                    LocalDateTime dhInicial = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0, 1);
                    getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MAIOR_IGUAL_QUE, dhInicial));
                }
                LocalDate dataFinal = getEditPeriodoComponente().getDataFinal();
                if (dataFinal != null) {
                    LocalDateTime dhFinal = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
                    getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MENOR_IGUAL_QUE, dhFinal));
                }
                atualizarUltimoMilisConsultado();
                atualizaTabela();
            });
        }
        return botaoAplicarFiltro;
    }

    /**
     * Only resets the controls; the grid keeps its current conditions until the apply button is
     * pressed again.
     */
    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(e -> {
                getEditPeriodoComponente().setDataInicial(null);
                getEditPeriodoComponente().setDataFinal(null);
                getComboFiltroStatus().setSelectedItem(0);
            });
        }
        return botaoLimparFiltro;
    }

    public UnicoPeriodoComponente getEditPeriodoComponente() {
        if (editPeriodoComponente == null) {
            editPeriodoComponente = new UnicoPeriodoComponente();
        }
        return editPeriodoComponente;
    }

    /**
     * Called after every user-driven reload so the next timer poll counts only records that
     * arrived after it.
     */
    private void atualizarUltimoMilisConsultado() {
        ultimoMillisConsultado = DataHoraFactory.getCurrentTimeMillisServidor(true);
    }

    /**
     * Builds an MDF-e from the selected documents and opens it in a new manifest transaction.
     * Closing that window does not reload this list.
     */
    public UnicoButton getBtnIncluirMdfe() {
        if (btnIncluirMdfe == null) {
            btnIncluirMdfe = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirMdfe.addActionListener(e -> {
                try {
                    if (!isLinhaSelecionada()) {
                        return;
                    }
                    // Uses the multi-selection ids; when that list is empty, the focused row's id
                    // is added so a single selected row still works.
                    List<Long> ids = getTablePanel().getIdsSelecionados("");
                    if (Util.listNullOrEmpty(ids)) {
                        ids.add(getTablePanel().getValorFromLinhaSelecionadaLong(""));
                    }
                    ManifestoDocumento manifesto = DocumentoFiscalFornecedorRN.getInstance().gerarMDFe(ids);
                    // A null manifest from the business layer ends the action without opening a
                    // window.
                    if (manifesto == null) {
                        return;
                    }
                    // The transaction is opened in mode 0 with no binding id and then filled from
                    // the generated manifest, so nothing is loaded from storage before the view is
                    // populated.
                    JanelaTransacao transacao = new ManifestoDocumentoTransacao(getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    transacao.setIdPrograma(getIdPrograma());
                    transacao.setModo(0);
                    transacao.eventoExibirTransacao();
                    ((ManifestoDocumentoView) transacao.getFormPanel()).eventoMostraFormPanel(transacao);
                    transacao.setIdBinding(null);
                    ((ManifestoDocumentoView) transacao.getFormPanel()).populaView(manifesto);
                    TrabalharComFrame.addDocument(transacao);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnIncluirMdfe;
    }
}
