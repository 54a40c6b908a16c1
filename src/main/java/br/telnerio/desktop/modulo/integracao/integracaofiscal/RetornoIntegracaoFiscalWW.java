/*
 * Lists fiscal-integration returns in a read-only "work with" window and launches product actions
 * for them. The constructor hides the inherited CRUD buttons, adds fixed and capability-dependent
 * action buttons, builds a period/status filter in the header and colours the status cells.
 * Buttons and filter components are created lazily by their getters, so the constructor's getter
 * calls create them once, with their listeners. Long actions run in SwingWorkers that report to a
 * JanelaProgresso and dispose it in done(). aplicarFiltro turns the header filter state into grid
 * conditions and references, then reloads the table.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.regranegocio.EnvioIntegracaoFiscalRN;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalRN;
import br.telnerio.commons.modulo.integracao.regranegocio.UnicoIntegracaoFiscal;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.utils.SwingWorker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * Read-only list window bound to RetornoIntegracaoFiscalRN; criaTransacaoFilha supplies no child
 * transaction, and all work is done through the action buttons added in the constructor.
 */
public class RetornoIntegracaoFiscalWW extends JanelaTrabalharCom<RetornoIntegracaoFiscalRN> {

    private UnicoButton btnExportarXLS;
    /**
     * Added in place of the XLS export button when the integration lacks XLS export; the two share
     * the same slot in the action bar.
     */
    private UnicoButton btnEnviarProdutosNovos;

    private UnicoButton btnProdutos;

    private UnicoButton btnAtualizarProdutos;

    private UnicoButton btnConsultarTodosProdutos;

    private UnicoButton btnConsultarProdutosAtualizados;

    /**
     * Starts disabled; the table selection listener enables it only for rows whose flag column
     * holds the SIM description.
     */
    private UnicoButton btnExportarProdutosInexistentes;
    private UnicoButton btnImportarArquivo;

    private UnicoLabel labelFiltroPeriodo;
    private UnicoLabel labelFiltroStatus;
    private UnicoPeriodoComponente editPeriodoFiltro;
    /**
     * Status filter; defaults to PENDENTE, and the clear button resets it to PENDENTE.
     */
    private UnicoEnumComboBox<StatusRetornoIntegracaoFiscal> comboBoxFiltroStatus;
    private UnicoButton btnFiltrar;
    /**
     * Clear-filter button; restores the default status and the current month, then reapplies the
     * filter.
     */
    private UnicoButton btnLimparFitro;


    public RetornoIntegracaoFiscalWW() {

        super(null, XorStringDecoderA.decode(""));

        // Sets the singleton business rule that this list works on.
        this.setRegraNegocio(RetornoIntegracaoFiscalRN.getInstance());
        // Hides the inherited include, change, delete, view and audit buttons, because this window
        // only lists returns and runs the actions below.
        this.getBtnIncluir().setVisible(false);
        this.getBtnAlterar().setVisible(false);
        this.getBtnExcluir().setVisible(false);
        this.getBtnVisualizar().setVisible(false);
        this.getBtnAuditoria().setVisible(false);

        montaJanela();

        // The products and update-products buttons always take fixed positions 1 and 2, whatever
        // the capability checks below decide.
        addButtonAcao(getBtnProdutos(), 1);
        addButtonAcao(getBtnAtualizarProdutos(), 2);

        // FILTRO PERSONALIZADO
        addComponenteCabecalho(getLabelFiltroPeriodo());
        addComponenteCabecalho(getEditPeriodoFiltro());

        addComponenteCabecalho(getLabelFiltroStatus());
        addComponenteCabecalho(getComboBoxFiltroStatus());
        addComponenteCabecalho(getBtnFiltrar());
        addComponenteCabecalho(getBtnLimparFiltro());

        // Optional buttons are numbered from 4 upward in the order they are added. For example,
        // with only XLS export available and no query-all, export goes to 4 and import to 5.
        int posicao = 4;
        try {
            // The capability checks come from this object; if creating it or any check throws, the
            // remaining optional buttons are skipped and only the fixed ones stay.
            final UnicoIntegracaoFiscal usl = new UnicoIntegracaoFiscal(Contexto.getInstance().getSessao());

            if (usl.isPossuiConsultarProdutosAtualizados()) {
                addButtonAcao(getBtnConsultarProdutosAtualizados(), posicao);
                posicao++;
            }

            if (usl.isPossuiConsultarTodosProdutos()) {
                addButtonAcao(getBtnConsultarTodosProdutos(), posicao);
                posicao++;
            }

            // Unless an exception is raised earlier, exactly one of XLS export or sending new
            // products is added.
            if (usl.isPossuiExportacaoXls()) {
                addButtonAcao(getBtnExportarXLS(), posicao);
                posicao++;
            } else {
                addButtonAcao(getBtnEnviarProdutosNovos(), posicao);
                posicao++;
            }

            if (usl.isPossuiExportarProdutosInexistentes()) {
                addButtonAcao(getBtnExportarProdutosInexistentes(), posicao);
                posicao++;
            }

            // Import is offered only when query-all is not, so the two buttons never appear
            // together.
            if (!usl.isPossuiConsultarTodosProdutos()) {
                // The post-increment passes the current position and then advances it, the same as
                // the separate increments above.
                addButtonAcao(getBtnImportarArquivo(), posicao++);
            }
        } catch (UnicoMensagemUsuarioException e) {
            // A failure here is only logged, not shown to the user, and the window still opens
            // with its fixed buttons.
            UnicoTratamentoExcecao.logar(e);
        }

        // Alteração do botão exportar XLS para ativado somente em determinado caso
        getTable().getSelectionModel().addListSelectionListener((e) -> {
            // Runs only when a row is selected and the window is not view-only; otherwise the
            // button keeps its previous enabled state.
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                getBtnExportarProdutosInexistentes().setEnabled(EnumSimNao.SIM.getDescricao()
                        .equals(getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""))));
            }
        });

        // Cores de fundo para os status
        getTablePanel().setConfiguradorTableCellRenderer((component, row, column) -> {
            // Only the status column is coloured; every other cell, and any status without a
            // match, gets white.
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {

                // Reads the row id from the grid (the cast assumes a Long column) and re-reads the
                // status through the business rule, one lookup per rendered status cell.
                final Long id = (Long) getTable().getValueAt(row, getTable().getIndexColuna(""));
                final StatusRetornoIntegracaoFiscal lancamentoRetornoIntegracaoFiscal = EnumUtils.getPorId(StatusRetornoIntegracaoFiscal.class,
                        RetornoIntegracaoFiscalRN.getInstance().buscarValorPorID(id, XorStringDecoderA.decode("")));

                // The background comes from the colour of the status enum; a null lookup result
                // falls back to white.
                if (lancamentoRetornoIntegracaoFiscal != null) {
                    component.setBackground(lancamentoRetornoIntegracaoFiscal.getCor());
                } else {
                    component.setBackground(Color.WHITE);
                }
            } else {
                component.setBackground(Color.WHITE);
            }
        });
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    private UnicoButton getBtnExportarXLS() {
        if (btnExportarXLS == null) {
            btnExportarXLS = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);
            // A null return id means exportarXLS builds the remessa with no id list.
            btnExportarXLS.addActionListener((e) -> exportarXLSWorker(null));
        }
        return btnExportarXLS;
    }

    public UnicoButton getBtnEnviarProdutosNovos() {
        if (btnEnviarProdutosNovos == null) {
            btnEnviarProdutosNovos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);

            btnEnviarProdutosNovos.addActionListener((e) -> {
                try {
                    enviarProdutosNovosAPI();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnEnviarProdutosNovos;
    }

    /**
     * The filial's integration parameter chooses the path: when it controls sent products, a
     * CargaNovosProdutosTransacao document opens; otherwise a remessa-generation worker runs with
     * a progress window.
     */
    private void enviarProdutosNovosAPI() throws UnicoMensagemUsuarioException {
        if (Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isControlaProdEnviadosIntFiscal()) {
            TrabalharComFrame.addDocument(new CargaNovosProdutosTransacao(getId()));
        } else {
            final JanelaProgresso progresso = new JanelaProgresso();
            progresso.setTitle(XorStringDecoderA.decode(""));
            // The worker is started before the progress window is shown, so it is already running
            // when the window appears.
            new RetornoIntegracaoFiscalWWGeracaoRemessaWorker(this, progresso).execute();
            progresso.setVisible(true);
        }
    }

    public UnicoButton getBtnExportarProdutosInexistentes() {
        if (btnExportarProdutosInexistentes == null) {
            btnExportarProdutosInexistentes = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);
            btnExportarProdutosInexistentes.setEnabled(false);
            btnExportarProdutosInexistentes.addActionListener((e) -> {
                // Clicks do nothing unless a row is selected and its id is neither null nor zero;
                // the id limits the export to that return's products.
                if (isLinhaSelecionada()) {
                    final Long valor = getValorFromLinhaSelecionadaLong("");
                    if (!Util.longNullOuZero(valor)) {
                        exportarXLSWorker(valor);
                    }
                }
            });
        }
        return btnExportarProdutosInexistentes;
    }

    /**
     * Runs exportarXLS off the event thread, with the progress window as its listener.
     * doInBackground always returns true because exportarXLS handles its own message exceptions,
     * and done() always disposes the window.
     */
    private void exportarXLSWorker(Long idRetorno) {
        final JanelaProgresso progress = new JanelaProgresso();
        progress.setTitle(XorStringDecoderA.decode(""));
        new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
                exportarXLS(idRetorno, progress);
                return true;
            }

            @Override
            protected void done() {
                super.done();
                progress.dispose();
            }
        }.execute();
        progress.setVisible(true);
    }

    /**
     * Builds a timestamped file name, asks UnicoIntegracaoFiscal for the remessa and writes its
     * bytes into the filial's integration directory. Every UnicoMensagemUsuarioException,
     * including the two raised here, is reported through tratarErro, so callers never see one.
     */
    private void exportarXLS(Long idRetorno, ListenerProgresso listener) {
        try {
            String nomeArquivo = XorStringDecoderA.decode("") + Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");

            // ids stays null when idRetorno is null or zero; for example, an id of 0 exports the
            // same way as no id.
            List<Long> ids = null;
            if (!Util.longNullOuZero(idRetorno)) {
                // With a valid return id, only the product ids of that return are exported, and
                // the file gets a different name prefix and suffix.
                ids = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarListaIdsPorRetornoIntegracao(idRetorno, XorStringDecoderA.decode(""));
                nomeArquivo = XorStringDecoderA.decode("") + Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
            }

            final UnicoIntegracaoFiscal integracaoFiscal = new UnicoIntegracaoFiscal(Contexto.getInstance().getSessao(), listener);
            final ArquivoRemessaIntegracao arquivo = integracaoFiscal.geraRemessaProdutos(Contexto.getInstance().getSessao(), ids, null);

            // A null remessa becomes a user message instead of writing a file.
            if (arquivo == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                String diretorioExportacao = Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getDiretorioIntegracaoFiscal();
                // Full path = configured directory + platform separator + generated name.
                nomeArquivo = diretorioExportacao + Util.fileSeparator + nomeArquivo;

                listener.atualizaTitulo(XorStringDecoderA.decode("") + nomeArquivo);
                // FileOutputStream truncates any existing file with that name, and
                // try-with-resources closes the stream even when write fails; an IOException
                // becomes a user message that carries its text.
                try (FileOutputStream fileOutputStream = new FileOutputStream(nomeArquivo)) {
                    fileOutputStream.write(arquivo.getByteArrayOutputStream().toByteArray());
                } catch (IOException ex) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), ex.getMessage());
                }
                // The success message appears only after the bytes are fully written.
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }

    }

    private UnicoButton getBtnProdutos() {
        if (btnProdutos == null) {
            btnProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.PRODUTO);
            btnProdutos.addActionListener((e) -> {
                try {
                    consultarProdutos();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnProdutos;
    }

    /**
     * For the selected return, opens either the product list window or, when the return has
     * exactly one product and no returned products, that product's transaction directly. In both
     * cases this list reloads when the opened document closes.
     */
    private void consultarProdutos() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            final Long valor = getValorFromLinhaSelecionadaLong("");
            if (!Util.longNullOuZero(valor)) {

                // True when the stored status of the return equals the id of PRODUTOS_DEVOLVIDOS;
                // such returns always go to the list window.
                final boolean isProdutoDevolvido = StatusRetornoIntegracaoFiscal.PRODUTOS_DEVOLVIDOS.getId()
                        .equals(RetornoIntegracaoFiscalRN.getInstance().buscarValorPorID(valor,
                                XorStringDecoderA.decode("")));
                List<Long> ids = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarListaIdsPorRetornoIntegracao(valor, "");
                DocumentComponent component = null;
                // For example, ids [17] with another status opens the transaction bound to 17,
                // while [17, 18], an empty list or a null list opens the list window.
                if (Util.listNullOrEmpty(ids) || ids.size() > 1 || isProdutoDevolvido) {
                    component = TrabalharComFrame.addDocument(new RetornoIntegracaoFiscalProdutoWW(getId(), valor, isProdutoDevolvido));
                } else {
                    // The wait cursor covers building the single-product transaction and is
                    // restored after it is added as a document.
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    RetornoIntegracaoFiscalProdutoTransacao trans = new RetornoIntegracaoFiscalProdutoTransacao(getId(), XorStringDecoderA.decode(""), null);
                    trans.setModo(4);
                    trans.eventoExibirTransacao();
                    trans.getFormPanel().eventoMostraFormPanel(getTransacaoFilha());
                    // The transaction is bound to the only product id, after it has been shown and
                    // its form panel displayed.
                    trans.setIdBinding(ids.get(0));
                    component = TrabalharComFrame.addDocument(trans);
                    this.setCursor(Cursor.getDefaultCursor());
                }

                // Reloads this list when the opened document closes, so changes made there show up
                // here.
                component.addDocumentComponentListener(new DocumentComponentAdapter() {

                    @Override
                    public void documentComponentClosed(DocumentComponentEvent arg0) {
                        super.documentComponentClosed(arg0);
                        atualizaTabela();
                    }

                });
            }
        }
    }

    public UnicoButton getBtnAtualizarProdutos() {
        if (btnAtualizarProdutos == null) {
            btnAtualizarProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.REFRESH);
            btnAtualizarProdutos.addActionListener((e) -> {

                final Long id = getValorFromLinhaSelecionadaLong("");
                // The short-circuit asks for confirmation only when the selected id is neither
                // null nor zero; 0 is the OK answer.
                if (!Util.longNullOuZero(id)
                        && MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")) == 0) {
                    final JanelaProgresso progress = new JanelaProgresso();
                    progress.setTitle(XorStringDecoderA.decode(""));

                    new SwingWorker<Boolean, Void>() {

                        @Override
                        public Boolean doInBackground() {
                            try {
                                // Errors are reported inside the worker, so doInBackground still
                                // returns true and done() disposes the progress window.
                                RetornoIntegracaoFiscalRN.getInstance().atualizarProdutos(Contexto.getInstance().getSessao(), id, null, progress);
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }

                            return true;
                        }

                        @Override
                        protected void done() {
                            super.done();
                            progress.dispose();
                        }
                    }.execute();
                    progress.setVisible(true);
                }
                // Atualiza a tabela
                this.getTablePanel().atualizaTabela();

            });
        }

        return btnAtualizarProdutos;
    }

    public UnicoButton getBtnConsultarTodosProdutos() {
        if (btnConsultarTodosProdutos == null) {
            btnConsultarTodosProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.CONECTAR);
            btnConsultarTodosProdutos.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // 0 is the YES answer; any other answer does nothing.
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")) == 0) {

                        final JanelaProgresso progress = new JanelaProgresso();
                        progress.setTitle(XorStringDecoderA.decode(""));

                        new SwingWorker<Boolean, Void>() {

                            @Override
                            public Boolean doInBackground() {
                                try {
                                    // The call that adds tax-rule queries runs inside a database
                                    // transaction, and commit and the table reload are reached
                                    // only if it returns normally.
                                    ConnectionSql.inicioTransacao();
                                    EnvioIntegracaoFiscalRN.getInstance().incluirConsultaTributacao(Contexto.getInstance().getSessao(), null, progress);
                                    ConnectionSql.commit();

                                    atualizaTabela();
                                } catch (Throwable ex) {
                                    // Message exceptions are shown as they are; any other
                                    // Throwable is wrapped in a user message that keeps the cause.
                                    if (ex instanceof UnicoMensagemUsuarioException) {
                                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex);
                                    } else {
                                        UnicoTratamentoExcecao
                                                .tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), ex, true));
                                    }
                                }

                                return true;
                            }

                            @Override
                            protected void done() {
                                super.done();;

                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                                progress.dispose();
                            }
                        }.execute();
                        progress.setVisible(true);
                    }
                }
            });
        }

        return btnConsultarTodosProdutos;
    }

    public UnicoButton getBtnConsultarProdutosAtualizados() {
        if (btnConsultarProdutosAtualizados == null) {
            btnConsultarProdutosAtualizados = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.CONECTAR);
            btnConsultarProdutosAtualizados.addActionListener((e) -> {

                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")) == 0) {

                    final JanelaProgresso progress = new JanelaProgresso();
                    progress.setTitle(XorStringDecoderA.decode(""));

                    new SwingWorker<Boolean, Void>() {

                        // Written in doInBackground and read in done(), which SwingWorker runs
                        // after doInBackground finishes; isOk stays false when any Throwable is
                        // caught, so done() only disposes the progress window.
                        private boolean isOk;
                        private RetornoIntegracaoFiscal retornoConsultaAtualizados;

                        @Override
                        public Boolean doInBackground() {
                            try {
                                retornoConsultaAtualizados = new UnicoIntegracaoFiscal(Contexto.getInstance().getSessao()).consultarProdutosAtualizados(
                                        Contexto.getInstance().getSessao(),
                                        null);

                                atualizaTabela();
                                isOk = true;
                            } catch (Throwable ex) {
                                if (ex instanceof UnicoMensagemUsuarioException) {
                                    UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex);
                                } else {
                                    UnicoTratamentoExcecao
                                            .tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), ex, true));
                                }

                            }

                            return true;
                        }

                        @Override
                        protected void done() {
                            super.done();
                            progress.dispose();
                            if (isOk) {
                                // A result with a non-empty detail text is shown in the detail
                                // dialog with its message and detail; a null result or empty
                                // detail gives the plain information message.
                                if ((retornoConsultaAtualizados != null) && (!Util.stringNullOrEmpty(retornoConsultaAtualizados.getMensagemRetornoDetalhe()))) {
                                    JanelaMensagemComDetalhe.showMensagemInformacao(retornoConsultaAtualizados.getMensagemRetorno(),
                                            retornoConsultaAtualizados.getMensagemRetornoDetalhe(),
                                            XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                                } else {
                                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                                }
                            }
                        }
                    }.execute();
                    progress.setVisible(true);
                }
            });
        }

        return btnConsultarProdutosAtualizados;
    }

    public UnicoButton getBtnImportarArquivo() {
        if (btnImportarArquivo == null) {
            btnImportarArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            btnImportarArquivo.addActionListener((e) -> {
                try {
                    importarArquivo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnImportarArquivo;
    }

    /**
     * Lets the user pick one file, starting in the application directory, with a single extension
     * filter and the accept-all option removed. Cancelling does nothing. The chosen file's bytes
     * go to UnicoIntegracaoFiscal.importarArquivo, and its exceptions propagate to the button
     * listener, which skips the table reload.
     */
    private void importarArquivo() throws UnicoMensagemUsuarioException {
        final JFileChooser fileChooser = new JFileChooser(Util.getDiretorioAplicacao());
        fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        fileChooser.setAcceptAllFileFilterUsed(false);
        final int returnVal = fileChooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();
            final UnicoIntegracaoFiscal unicoIntegracaoFiscal = new UnicoIntegracaoFiscal(Contexto.getInstance().getSessao());
            unicoIntegracaoFiscal.importarArquivo(Contexto.getInstance().getSessao(), Util.file2ByteArray(file));
            this.atualizaTabela();
        }
    }

    public UnicoLabel getLabelFiltroPeriodo() {
        if (labelFiltroPeriodo == null) {
            labelFiltroPeriodo = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelFiltroPeriodo;
    }

    public UnicoLabel getLabelFiltroStatus() {
        if (labelFiltroStatus == null) {
            labelFiltroStatus = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelFiltroStatus;
    }

    public UnicoPeriodoComponente getEditPeriodoFiltro() {
        if (editPeriodoFiltro == null) {
            editPeriodoFiltro = new UnicoPeriodoComponente();
            // The period defaults to the first and last day of the current month.
            editPeriodoFiltro.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodoFiltro.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodoFiltro;
    }

    public UnicoEnumComboBox<StatusRetornoIntegracaoFiscal> getComboBoxFiltroStatus() {
        if (comboBoxFiltroStatus == null) {
            comboBoxFiltroStatus = new UnicoEnumComboBox<>(StatusRetornoIntegracaoFiscal.class, true, XorStringDecoderA.decode(""));
            // PENDENTE is preselected, so the first filter applied shows pending returns.
            comboBoxFiltroStatus.setValor(StatusRetornoIntegracaoFiscal.PENDENTE);
        }
        return comboBoxFiltroStatus;
    }

    private UnicoButton getBtnFiltrar() {
        if (btnFiltrar == null) {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            btnFiltrar.addActionListener((e) -> aplicarFiltro());
        }
        return btnFiltrar;
    }

    private UnicoButton getBtnLimparFiltro() {
        if (btnLimparFitro == null) {
            btnLimparFitro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparFitro.addActionListener(e -> {
                // Restores the same defaults as the getters (PENDENTE and the current month),
                // clears the table panel's own filter, then rebuilds the grid conditions from
                // those defaults.
                getComboBoxFiltroStatus().setSelectedItem(StatusRetornoIntegracaoFiscal.PENDENTE);
                getEditPeriodoFiltro().setDataInicial(DataHoraFactory.getLocalDateInicioMes());
                getEditPeriodoFiltro().setDataFinal(DataHoraFactory.getLocalDateFimMes());
                getTablePanel().limparFiltro();
                aplicarFiltro();
            });
        }
        return btnLimparFitro;
    }

    /**
     * Converts the header filter into grid conditions and references that replace the grid's
     * previous ones, then reloads the table. Both dates are optional, and a null status adds no
     * status condition.
     */
    private void aplicarFiltro() {

        final StatusRetornoIntegracaoFiscal status = (StatusRetornoIntegracaoFiscal) getComboBoxFiltroStatus().getSelectedItem();
        List<Condicao> condicoes = new ArrayList<>();
        List<Referencia> referencias = new ArrayList<>();

        if (status != null) {
            // The status is compared as an int built from the enum id, and the status condition
            // needs the reference added with it.
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        }

        // This reference is added whether or not a status was chosen.
        referencias.add(new Referencia(XorStringDecoderA.decode("")));

        if (getEditPeriodoFiltro().getDataInicial() != null) {
            // The start date becomes a LocalDateTime through DataHoraFactory and is matched
            // inclusively.
            LocalDateTime dataHoraInicial = DataHoraFactory.of(getEditPeriodoFiltro().getDataInicial());
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial));
        }
        if (getEditPeriodoFiltro().getDataFinal() != null) {
            // The end bound is the last second of the final day, so records from that whole day
            // are included; for example, a final date of the 31st gives the 31st at 23:59:59.
            LocalDateTime dataHoraFinal = DataHoraFactory.of(getEditPeriodoFiltro().getDataFinal().getYear(), getEditPeriodoFiltro().getDataFinal().getMonth(),
                    getEditPeriodoFiltro().getDataFinal().getDayOfMonth(), 23, 59, 59);
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal));
        }

        // Conditions and references are both set before the reload, so the query uses the new
        // filter as a whole.
        getTablePanel().getGridControler().setCondicoes(condicoes);
        getTablePanel().getGridControler().setReferencias(referencias);

        getTablePanel().atualizaTabela(false);
    }



}
