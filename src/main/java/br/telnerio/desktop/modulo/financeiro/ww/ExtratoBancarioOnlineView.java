/*
 * Swing panel for reconciling one checking account against a bank statement and balance fetched
 * for a date range. Clicking the search button runs carregarExtratoAPI on a SwingWorker behind a
 * progress window. It stores the fetched movements in movimentosCarregados, fills the three
 * balance fields and calls filtraTable, which rebuilds the table from that list after the status
 * combo filter and rewires the quick text filter around the new model. Each action button gets the
 * checked rows from getLancamentosSelecionados, changes their status and linked entries in place,
 * hands them to ContaCorrenteLancamentoRN.conciliarLancamentosPorProcessamento, then calls
 * executaListenerConciliacao. setContaCorrente must be called before searching, or
 * carregarExtratoAPI does nothing.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaStatus;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoSaldo;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Every component is created on first use by its getter, which also configures it and wires its
 * listeners. So initComponents, the action listeners and filtraTable can all reach a widget
 * through its getter without worrying about build order.
 */
public class ExtratoBancarioOnlineView extends UnicoFormPanel<ContaCorrenteLancamento> {

    private UnicoDateField editDataInicialExtratoAPI;
    private UnicoDateField editDataFinalExtratoAPI;
    private UnicoButton botaoBuscarExtratoAPI;
    private UnicoButton botaoIncluirLancamento;
    private UnicoButton botaoDesconciliarLancamento;
    private UnicoButton botaoConciliarLancamento;
    private UnicoButton botaoConciliarLancamentoComVarios;
    private UnicoButton botaoHistorico;
    private UnicoFormPanel panelSaldoOnline;
    private UnicoNumberField editSaldoOnline;
    private UnicoNumberField editSaldoLimiteOnline;
    private UnicoNumberField editSaldoBloqueadoOnline;
    private UnicoLabel labelAdicaoSubtracaoSaldo;
    private UnicoLabel labelAdicaoSaldoLimite;
    private UnicoLabel labelAdicaoSaldoBloqueado;

    /**
     * Unfiltered result of the last search, or null after a failed one. filtraTable copies this
     * list before filtering, so the status filter never shrinks it. The buttons change the
     * movement objects themselves, so edited statuses stay visible after refiltering.
     */
    private List<ConciliacaoBancariaMovimento> movimentosCarregados;
    private UnicoTable<ConciliacaoBancariaMovimento> tableMovimentos;

    private UnicoEnumComboBox<ConciliacaoBancariaStatus> comboSituacao;
    private QuickTableFilterField txtFiltro;

    /**
     * While this is null, carregarExtratoAPI returns without loading. The Desconciliar, ComVarios
     * and Historico actions read its id directly.
     */
    private ContaCorrente contaCorrente;

    /**
     * The full layout is built here, so every lazily created component exists once construction
     * ends.
     */
    public ExtratoBancarioOnlineView() {
        super();
        this.initComponents();
    }

    public void setContaCorrente(ContaCorrente contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    /**
     * Fills a missing end of the range from the other end's month. If only a final date on the
     * 15th is given, the start becomes the 1st of that month. If only a start is given, the end
     * becomes that month's last day. With both null it returns without touching the fields or
     * loading. The load runs synchronously on the caller's thread with no progress window, and
     * validation exceptions go to the caller.
     */
    public void setPeriodo(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if (dataInicial == null && dataFinal == null) {
            return;
        }
        if (dataInicial == null) {
            dataInicial = dataFinal.withDayOfMonth(1);
        }
        if (dataFinal == null) {
            dataFinal = dataInicial.with(TemporalAdjusters.lastDayOfMonth());
        }
        this.getEditDataInicialExtratoAPI().setLocalDate(dataInicial);
        this.getEditDataFinalExtratoAPI().setLocalDate(dataFinal);
        this.carregarExtratoAPI();
    }

    /**
     * Three areas are placed on the panel's BorderLayout. The period form and the balance panel go
     * on top, and the filters, action buttons and movements table go below. packAllForms runs
     * last, after every form has been added.
     */
    private void initComponents() {
        this.setLayout(new BorderLayout());

        final UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataInicialExtratoAPI(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataFinalExtratoAPI(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), this.getBotaoBuscarExtratoAPI(), 25, true);

        final UnicoFormPanel panelFormulario = new UnicoFormPanel<>();
        panelFormulario.add(XorStringDecoderA.decode(""), form, true);

        final UnicoPanel panelFiltros = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelFiltros.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panelFiltros.add(this.getTxtFiltro());
        panelFiltros.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panelFiltros.add(this.getComboSituacao());

        final UnicoPanel panelSuperior = new UnicoPanel(new BorderLayout());
        panelSuperior.setTitulo("");
        panelSuperior.add(panelFormulario, XorStringDecoderA.decode(""));
        panelSuperior.add(this.getPanelSaldoOnline(), XorStringDecoderA.decode(""));

        // Buttons appear in the order they are added here, each at the default width set just
        // above.
        final UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
        panelTabela.setLarguraPadraoBotao(100);
        panelTabela.add(panelFiltros, XorStringDecoderA.decode(""));
        panelTabela.addBotao(this.getBotaoConciliarLancamento());
        panelTabela.addBotao(this.getBotaoIncluirLancamento());
        panelTabela.addBotao(this.getBotaoDesconciliarLancamento());
        panelTabela.addBotao(this.getBotaoConciliarLancamentoComVarios());
        panelTabela.addBotao(this.getBotaoHistorico());
        panelTabela.setTable(this.getTableMovimentos(), 22, 30);

        this.add(panelSuperior, XorStringDecoderA.decode(""));
        this.add(panelTabela, XorStringDecoderA.decode(""));

        this.packAllForms();
    }

    /**
     * Search button. The wait cursor is shown while the background load is being started, and the
     * finally block puts the default cursor back even if starting it throws.
     */
    public UnicoButton getBotaoBuscarExtratoAPI() {
        if (this.botaoBuscarExtratoAPI == null) {
            this.botaoBuscarExtratoAPI = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            this.botaoBuscarExtratoAPI.addActionListener(evento -> {
                try {
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    this.carregarExtratoAPIProgresso();
                } finally {
                    this.setCursor(Cursor.getDefaultCursor());
                }
            });
        }
        return this.botaoBuscarExtratoAPI;
    }

    /**
     * The load runs on a SwingWorker thread so the UI stays responsive while a progress window is
     * shown. The window ignores the close button, so the user cannot dismiss it in the middle of a
     * load.
     */
    private void carregarExtratoAPIProgresso() {
        final JanelaProgresso progress = new JanelaProgresso(true);
        progress.setDefaultCloseOperation(JanelaProgresso.DO_NOTHING_ON_CLOSE);
        progress.setTitle(XorStringDecoderA.decode(""));

        final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                carregarExtratoAPI();
                return true;
            }

            // The window is hidden before get() so it closes even when the load failed. get()
            // rethrows any exception from doInBackground wrapped in ExecutionException, and that
            // is passed to tratarErroSwingWorker for display.
            @Override
            protected void done() {
                try {
                    progress.setVisible(false);
                    this.get();
                } catch (InterruptedException | ExecutionException erro) {
                    UnicoTratamentoExcecao.tratarErroSwingWorker(erro);
                }
            }
        };
        // The worker is started before the window is shown, so loading is already under way while
        // the window is up.
        worker.execute();
        progress.setVisible(true);
    }

    /**
     * Checks the period first: each date must be filled and the start may not be after the end,
     * otherwise a user-message exception stops the load before any remote call. Next it fetches
     * the statement movements and then the online balance. If either call throws, the movements
     * are set to null and the error is shown, so a balance failure also discards a statement that
     * did load. The balance stays null in that case.
     */
    private void carregarExtratoAPI() throws UnicoMensagemUsuarioException {
        if (this.contaCorrente != null) {
            final LocalDate dataInicio = this.getEditDataInicialExtratoAPI().getLocalDate();
            final LocalDate dataFim = this.getEditDataFinalExtratoAPI().getLocalDate();

            if (dataInicio == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            if (dataFim == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            if (dataInicio.isAfter(dataFim)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            BancoOnlineRetornoSaldo retorno = null;
            try {
                this.movimentosCarregados = ContaCorrenteLancamentoRN.getInstance()
                        .buscarExtratoParaConciliacaoOnLine(Contexto.getInstance().getSessao(), this.contaCorrente, dataInicio, dataFim);

                retorno = ContaCorrenteRN.getInstance().buscarSaldoContaCorrenteOnLine(Contexto.getInstance().getSessao(), this.contaCorrente);
            } catch (final UnicoMensagemUsuarioException erro) {
                this.movimentosCarregados = null;
                UnicoTratamentoExcecao.tratarErro(erro);
            }

            // Runs even after a failed fetch, so the table is emptied instead of keeping rows from
            // an earlier search.
            this.filtraTable();

            if (retorno != null) {
                this.getEditSaldoOnline().setValor(retorno.getSaldo());
                this.getEditSaldoLimiteOnline().setValor(retorno.getSaldoLimite());
                this.getEditSaldoBloqueadoOnline().setValor(retorno.getSaldoBloqueado());

                // Only the main balance's sign label reacts to the value: negative turns it red,
                // and zero or positive turns it green. The limit and blocked labels keep what
                // their getters set.
                if (retorno.getSaldo().compareTo(BigDecimal.ZERO) < 0) {
                    this.getLabelAdicaoSubtracaoSaldo().setText(XorStringDecoderA.decode(""));
                    this.getLabelAdicaoSubtracaoSaldo().setForeground(UnicoPaletaCor.RED.getVibrante());
                } else {
                    this.getLabelAdicaoSubtracaoSaldo().setText(XorStringDecoderA.decode(""));
                    this.getLabelAdicaoSubtracaoSaldo().setForeground(UnicoPaletaCor.GREEN.getVibrante());
                }
            } else {
                this.getEditSaldoOnline().setValor(BigDecimal.ZERO);
                this.getEditSaldoLimiteOnline().setValor(BigDecimal.ZERO);
                this.getEditSaldoBloqueadoOnline().setValor(BigDecimal.ZERO);
            }
        }
    }

    /**
     * The table colors each row by status, but only when the row is not selected, so selected rows
     * keep the normal selection colors.
     */
    public UnicoTable<ConciliacaoBancariaMovimento> getTableMovimentos() {
        if (this.tableMovimentos == null) {
            this.tableMovimentos = new UnicoTable<ConciliacaoBancariaMovimento>(this.getColunasTableMovimentos(), true) {
                @Override
                public Component prepareRenderer(final TableCellRenderer cellRenderer, final int rowIndex, final int colIndex) {
                    final Component componente = super.prepareRenderer(cellRenderer, rowIndex, colIndex);

                    if (!this.isRowSelected(rowIndex)) {
                        // Column 7 is the status column, the eighth one built in
                        // getColunasTableMovimentos. NAO_LOCALIZADO shows yellow, NAO_CONCILIADO
                        // gray and any other status green. The other columns are white, and text
                        // is black throughout.
                        if (colIndex == 7) {
                            if (this.getValueAt(rowIndex, colIndex).equals(ConciliacaoBancariaStatus.NAO_LOCALIZADO)) {
                                componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            } else if (this.getValueAt(rowIndex, colIndex).equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)) {
                                componente.setBackground(UnicoPaletaCor.GRAY.getCor());
                            } else {
                                componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                            }
                        } else {
                            componente.setBackground(Color.WHITE);
                        }
                        componente.setForeground(Color.BLACK);
                    }

                    return componente;
                }
            };
            // Single row selection serves the history button, which reads getSelectedRow. Choosing
            // several movements for the other actions goes through the checkbox column instead.
            this.tableMovimentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tableMovimentos.setRowHeight(20);

            this.configuraFiltroTable();
        }
        return this.tableMovimentos;
    }

    /**
     * Sets the checkbox header on column 0 and the preferred and maximum widths of the eight
     * columns. filtraTable calls this again after replacing the table model, because that
     * replacement can rebuild the columns and lose these settings.
     */
    private void configuraFiltroTable() {
        final UnicoCheckboxTableHeader checkBoxTableHeader = new UnicoCheckboxTableHeader(this.getTableMovimentos());
        checkBoxTableHeader.setPermanecerSelecaoAoAtualizar(true);
        this.getTableMovimentos().getColumnModel().getColumn(0).setHeaderRenderer(checkBoxTableHeader);
        this.getTableMovimentos().getColumnModel().getColumn(0).setIdentifier("");
        this.getTableMovimentos().getColumnModel().getColumn(0).setPreferredWidth(30);
        this.getTableMovimentos().getColumnModel().getColumn(0).setMaxWidth(30);

        this.getTableMovimentos().getColumnModel().getColumn(1).setPreferredWidth(250);
        this.getTableMovimentos().getColumnModel().getColumn(2).setPreferredWidth(100);
        this.getTableMovimentos().getColumnModel().getColumn(2).setMaxWidth(120);
        this.getTableMovimentos().getColumnModel().getColumn(3).setPreferredWidth(600);
        this.getTableMovimentos().getColumnModel().getColumn(4).setPreferredWidth(120);
        this.getTableMovimentos().getColumnModel().getColumn(5).setPreferredWidth(120);
        this.getTableMovimentos().getColumnModel().getColumn(6).setPreferredWidth(120);
        this.getTableMovimentos().getColumnModel().getColumn(7).setPreferredWidth(100);
    }

    /**
     * Builds the eight table columns in display order. Indexes used elsewhere depend on this
     * order: 0 is the selection checkbox, 2 the date, 4 to 6 the money values with two decimals,
     * and 7 the status. Adding or moving a column means updating configuraFiltroTable and the
     * status color check in getTableMovimentos.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableMovimentos() {
        final BooleanCheckBoxCellRenderer testRend = new BooleanCheckBoxCellRenderer();
        final BooleanCheckBoxCellEditor condEditor = new BooleanCheckBoxCellEditor();
        final BigDecimalCellRenderer moneyRend = new BigDecimalCellRenderer(2);
        final DateCellRenderer dateRend = new DateCellRenderer();

        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, testRend, condEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, dateRend));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, moneyRend));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, moneyRend));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, moneyRend));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

        return colunas;
    }

    /**
     * Quick text filter with wildcard matching. It wraps the table's model, and filtraTable
     * installs its display model as the table's model, so typed text narrows the visible rows
     * without changing the data list.
     */
    public QuickTableFilterField getTxtFiltro() {
        if (this.txtFiltro == null) {
            this.txtFiltro = new QuickTableFilterField();
            this.txtFiltro.setWildcardEnabled(true);
            this.txtFiltro.setObjectConverterManagerEnabled(true);
            this.txtFiltro.setTableModel(this.getTableMovimentos().getModel());
            this.txtFiltro.setPreferredSize(new Dimension(400, 20));
        }
        return this.txtFiltro;
    }

    /**
     * Status filter combo. A null value means no status filter, and every item change reruns
     * filtraTable against the last loaded movements.
     */
    public UnicoEnumComboBox<ConciliacaoBancariaStatus> getComboSituacao() {
        if (this.comboSituacao == null) {
            this.comboSituacao = new UnicoEnumComboBox<>(ConciliacaoBancariaStatus.class, true, XorStringDecoderA.decode(""));
            this.comboSituacao.setPreferredSize(new Dimension(170, 20));
            this.comboSituacao.setValor(null);
            this.comboSituacao.addItemListener(evento -> {
                this.filtraTable();
            });
        }
        return this.comboSituacao;
    }

    /**
     * Rebuilds the table from movimentosCarregados. Any text filter is cleared first, so the new
     * rows are not hidden by text left from before.
     */
    private void filtraTable() {
        if (!Util.stringNullOrEmpty(this.getTxtFiltro().getText())) {
            this.getTxtFiltro().setText("");
            // aguarda o filtro de texto ser limpo antes de recarregar a tabela
            Util.espera(500);
        }

        // carregarExtratoAPI calls this from the SwingWorker thread, so the table work is posted
        // to the Swing event thread. Example: of ten loaded movements, three are NAO_LOCALIZADO;
        // with that status in the combo, the copy keeps those three and the table shows only them.
        SwingUtilities.invokeLater(() -> {
            List<ConciliacaoBancariaMovimento> fonteDados = null;
            if (!Util.listNullOrEmpty(this.movimentosCarregados)) {
                fonteDados = new ArrayList<>(this.movimentosCarregados);

                if (this.getComboSituacao().getValor() != null) {
                    fonteDados = fonteDados.stream()
                            .filter(movimento -> movimento.getStatus().equals(this.getComboSituacao().getSelectedItem()))
                            .collect(Collectors.toList());
                }
            }

            // An empty or null loaded list leaves fonteDados null, which clears the table.
            this.getTableMovimentos().setFonteDados(fonteDados);
            this.getTableMovimentos().fireTableDataChanged();
            // The text filter is first pointed at the refreshed data model, and then its display
            // model becomes the table's model, so the filter wraps the new data. Column settings
            // are reapplied afterwards because the model swap can reset them.
            this.getTxtFiltro().setTableModel(this.getTableMovimentos().getModel());
            this.getTableMovimentos().setModel(this.getTxtFiltro().getDisplayTableModel());
            this.configuraFiltroTable();
        });
    }

    /**
     * Start date field. It shows the default from DataHoraFactory until setPeriodo or the user
     * changes it, and carregarExtratoAPI reads it on every search.
     */
    public UnicoDateField getEditDataInicialExtratoAPI() {
        if (this.editDataInicialExtratoAPI == null) {
            this.editDataInicialExtratoAPI = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataInicialExtratoAPI.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
        }
        return this.editDataInicialExtratoAPI;
    }

    /**
     * End date field, read together with the start date. carregarExtratoAPI rejects a period whose
     * start comes after this date.
     */
    public UnicoDateField getEditDataFinalExtratoAPI() {
        if (this.editDataFinalExtratoAPI == null) {
            this.editDataFinalExtratoAPI = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataFinalExtratoAPI.setLocalDate(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editDataFinalExtratoAPI;
    }

    /**
     * Three rows, each holding a caption, a sign label and a read-only value field: balance, limit
     * and blocked amount. The panel is packed once here, the first time it is built.
     */
    private UnicoFormPanel getPanelSaldoOnline() {
        if (this.panelSaldoOnline == null) {
            this.panelSaldoOnline = new UnicoFormPanel<>();
            this.panelSaldoOnline.setTitulo(XorStringDecoderA.decode(""));

            final UnicoForm panel = new UnicoForm();
            panel.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getLabelAdicaoSubtracaoSaldo(), 30, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditSaldoOnline(), 20, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getLabelAdicaoSaldoLimite(), 30, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditSaldoLimiteOnline(), 20, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 75, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getLabelAdicaoSaldoBloqueado(), 30, false, false);
            panel.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditSaldoBloqueadoOnline(), 20, false, false);

            this.panelSaldoOnline.add(XorStringDecoderA.decode(""), panel, true);
            this.panelSaldoOnline.packAllForms();
        }
        return this.panelSaldoOnline;
    }

    /**
     * Sign label for the main balance. It starts green and carregarExtratoAPI recolors it after
     * each balance fetch.
     */
    private UnicoLabel getLabelAdicaoSubtracaoSaldo() {
        if (this.labelAdicaoSubtracaoSaldo == null) {
            this.labelAdicaoSubtracaoSaldo = new UnicoLabel();
            this.labelAdicaoSubtracaoSaldo.setUtilizarSufixoLabel(false);
            this.labelAdicaoSubtracaoSaldo.setText(XorStringDecoderA.decode(""));
            this.labelAdicaoSubtracaoSaldo.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        }
        return this.labelAdicaoSubtracaoSaldo;
    }

    /**
     * Sign label for the limit. It is set only here, so its text and green color stay fixed.
     */
    public UnicoLabel getLabelAdicaoSaldoLimite() {
        if (this.labelAdicaoSaldoLimite == null) {
            this.labelAdicaoSaldoLimite = new UnicoLabel();
            this.labelAdicaoSaldoLimite.setUtilizarSufixoLabel(false);
            this.labelAdicaoSaldoLimite.setText(XorStringDecoderA.decode(""));
            this.labelAdicaoSaldoLimite.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        }
        return this.labelAdicaoSaldoLimite;
    }

    /**
     * Sign label for the blocked amount. Like the limit label, it is never updated after creation.
     */
    public UnicoLabel getLabelAdicaoSaldoBloqueado() {
        if (this.labelAdicaoSaldoBloqueado == null) {
            this.labelAdicaoSaldoBloqueado = new UnicoLabel();
            this.labelAdicaoSaldoBloqueado.setUtilizarSufixoLabel(false);
            this.labelAdicaoSaldoBloqueado.setText(XorStringDecoderA.decode(""));
            this.labelAdicaoSaldoBloqueado.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        }
        return this.labelAdicaoSaldoBloqueado;
    }

    /**
     * Disabled so the user cannot edit it. Only carregarExtratoAPI writes its value.
     */
    public UnicoNumberField getEditSaldoOnline() {
        if (this.editSaldoOnline == null) {
            this.editSaldoOnline = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editSaldoOnline.setEnabled(false);
        }
        return this.editSaldoOnline;
    }

    public UnicoNumberField getEditSaldoLimiteOnline() {
        if (this.editSaldoLimiteOnline == null) {
            this.editSaldoLimiteOnline = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editSaldoLimiteOnline.setEnabled(false);
        }
        return this.editSaldoLimiteOnline;
    }

    public UnicoNumberField getEditSaldoBloqueadoOnline() {
        if (this.editSaldoBloqueadoOnline == null) {
            this.editSaldoBloqueadoOnline = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editSaldoBloqueadoOnline.setEnabled(false);
        }
        return this.editSaldoBloqueadoOnline;
    }

    /**
     * Creates new account entries for checked NAO_LOCALIZADO or NAO_CONCILIADO rows.
     * getLancamentosSelecionados throws when nothing is checked, so the else branch always has at
     * least two rows.
     */
    public UnicoButton getBotaoIncluirLancamento() {
        if (this.botaoIncluirLancamento == null) {
            this.botaoIncluirLancamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirLancamento.addActionListener(evento -> {
                try {
                    final List<ConciliacaoBancariaMovimento> lancamentosSelecionados = this.getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_LOCALIZADO, ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    ContaCorrenteLancamentoRN.getInstance().removeRelacionamentoEvento(lancamentosSelecionados);

                    // Single row: after confirmation for NAO_CONCILIADO, an editor opens on the
                    // row's first linked entry, so that row needs at least one. On OK, the
                    // returned entry's id is cleared so it is saved as new, and it becomes the
                    // row's only linked entry.
                    if (lancamentosSelecionados.size() == 1) {
                        final ConciliacaoBancariaMovimento movimento = lancamentosSelecionados.get(0);

                        if (movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)
                                && this.continuarMesmoComLancamentosJaInclusos(lancamentosSelecionados) != JOptionPane.YES_OPTION) {
                            return;
                        }

                        final JanelaContaCorrenteLancamento view = new JanelaContaCorrenteLancamento(movimento.getLancamentosConciliacao().get(0));
                        view.setSize(view.getWidth() + 2, 450);
                        view.setVisible(true);

                        if (view.isOk()) {
                            final ContaCorrenteLancamento lancamentoInclusao = view.getObjeto();
                            lancamentoInclusao.setId(null);

                            movimento.setLancamentosConciliacao(Collections.singletonList(lancamentoInclusao));
                            movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);

                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);

                            this.getTableMovimentos().fireTableDataChanged();
                        }
                    } else {
                        // Several rows: the first row's movement type sets up the batch window. A
                        // confirmation is asked once, covering only the NAO_CONCILIADO rows among
                        // those checked.
                        final TipoMovimentoContabil tipoMovimento = lancamentosSelecionados.get(0).getTipoMovimento();

                        if (lancamentosSelecionados.stream()
                                .anyMatch(movimento -> movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO))
                                && this.continuarMesmoComLancamentosJaInclusos(lancamentosSelecionados.stream()
                                        .filter(movimento -> movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO))
                                        .collect(Collectors.toList())) != JOptionPane.YES_OPTION) {
                            return;
                        }

                        final JanelaContaCorrenteLancamentoLote view = new JanelaContaCorrenteLancamentoLote(tipoMovimento);
                        view.setVisible(true);

                        if (view.isOk()) {
                            // On OK, each row's first linked entry gets its id cleared, the chosen
                            // conciliation date and, only when the chart-of-accounts feature is
                            // active, the chosen account. Each row is then marked CONCILIADO and
                            // unchecked.
                            for (final ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                                movimento.getLancamentosConciliacao().get(0).setId(null);
                                movimento.getLancamentosConciliacao().get(0).setDataConciliacao(view.getEditDataConciliacao().getLocalDate());
                                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                                    movimento.getLancamentosConciliacao().get(0).setIdplanocontas(view.getEditPlanoContas().getValor());
                                }
                                movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);

                                movimento.setSelecionado(false);
                                movimento.setAlterado(true);
                            }

                            this.getTableMovimentos().fireTableDataChanged();
                        }
                    }

                    // Reached whether or not either window was confirmed. A declined confirmation
                    // returns earlier and skips both this call and the listener.
                    ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);

                    this.executaListenerConciliacao();
                } catch (final UnicoMensagemUsuarioException erro) {
                    UnicoTratamentoExcecao.tratarErro(erro);
                }
            });
        }
        return this.botaoIncluirLancamento;
    }

    /**
     * Asks whether to go on even though the rows already have entries. The question uses plural
     * wording for more than one row, and the detail text comes from
     * montaMensagemLancamentosJaInclusos. It returns the JOptionPane answer, and callers continue
     * only on YES_OPTION.
     */
    private int continuarMesmoComLancamentosJaInclusos(final List<ConciliacaoBancariaMovimento> lancamentosSelecionados) {
        final String mensagem;
        if (lancamentosSelecionados.size() > 1) {
            mensagem = new StringBuilder(XorStringDecoderA.decode("")).append(Util.lineSeparator).append(XorStringDecoderA.decode("")).toString();
        } else {
            mensagem = new StringBuilder(XorStringDecoderA.decode("")).append(Util.lineSeparator).append(XorStringDecoderA.decode("")).toString();
        }
        return JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(mensagem, ContaCorrenteLancamentoRN.getInstance().montaMensagemLancamentosJaInclusos(lancamentosSelecionados).toString());
    }

    /**
     * Confirms NAO_CONCILIADO rows as CONCILIADO and keeps the entries already linked to them. If
     * any checked row has another status, getLancamentosSelecionados throws before anything
     * changes.
     */
    public UnicoButton getBotaoConciliarLancamento() {
        if (this.botaoConciliarLancamento == null) {
            this.botaoConciliarLancamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoConciliarLancamento.addActionListener(evento -> {
                try {
                    final List<ConciliacaoBancariaMovimento> lancamentosSelecionados = this.getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_CONCILIADO);

                    if (!Util.listNullOrEmpty(lancamentosSelecionados)) {
                        for (final ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                            movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);

                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);
                        }

                        ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                    }

                    this.getTableMovimentos().fireTableDataChanged();

                    this.executaListenerConciliacao();
                } catch (final UnicoMensagemUsuarioException erro) {
                    UnicoTratamentoExcecao.tratarErro(erro);
                }
            });
        }
        return this.botaoConciliarLancamento;
    }

    /**
     * Returns checked CONCILIADO or NAO_CONCILIADO rows to NAO_LOCALIZADO. CONCILIADO rows keep
     * their linked entries.
     */
    public UnicoButton getBotaoDesconciliarLancamento() {
        if (this.botaoDesconciliarLancamento == null) {
            this.botaoDesconciliarLancamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            this.botaoDesconciliarLancamento.addActionListener(evento -> {
                try {
                    final List<ConciliacaoBancariaMovimento> lancamentosSelecionados = this.getLancamentosSelecionados(ConciliacaoBancariaStatus.CONCILIADO, ConciliacaoBancariaStatus.NAO_CONCILIADO);

                    if (!Util.listNullOrEmpty(lancamentosSelecionados)) {
                        for (final ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                            // A NAO_CONCILIADO row's linked entries are replaced by one unsaved
                            // entry built from the statement line: account id, movement type id,
                            // date, value and description. Example: a statement credit of 150.00
                            // yields a new entry of 150.00 for this account with that line's
                            // description.
                            if (movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)) {
                                final ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
                                lancamento.setIdcontacorrente(this.contaCorrente.getId());
                                lancamento.setTipo(movimento.getTipoMovimento().getId());
                                lancamento.setDatahora(DataHoraFactory.date2LocalDate(movimento.getData()));
                                lancamento.setValor(movimento.getValor());
                                lancamento.setHistorico(movimento.getDescricao());

                                movimento.setLancamentosConciliacao(Collections.singletonList(lancamento));
                            }

                            movimento.setStatus(ConciliacaoBancariaStatus.NAO_LOCALIZADO);

                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);
                        }

                        ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                    }

                    this.getTableMovimentos().fireTableDataChanged();

                    this.executaListenerConciliacao();
                } catch (final UnicoMensagemUsuarioException erro) {
                    UnicoTratamentoExcecao.tratarErro(erro);
                }
            });
        }
        return this.botaoDesconciliarLancamento;
    }

    /**
     * Links every checked row to the same set of existing entries picked in the
     * multiple-conciliation window. Ids already used by other rows are passed in through
     * getIdsLancamentosJaUtilizados.
     */
    public UnicoButton getBotaoConciliarLancamentoComVarios() {
        if (this.botaoConciliarLancamentoComVarios == null) {
            this.botaoConciliarLancamentoComVarios = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoConciliarLancamentoComVarios.addActionListener(evento -> {
                try {
                    final List<ConciliacaoBancariaMovimento> lancamentosSelecionados = this.getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_LOCALIZADO, ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    if (!Util.listNullOrEmpty(lancamentosSelecionados)) {
                        final JanelaConciliacaoLancamentoMultipla view = new JanelaConciliacaoLancamentoMultipla(this.contaCorrente.getId(), lancamentosSelecionados, this.getIdsLancamentosJaUtilizados());
                        view.setVisible(true);

                        // On OK, every selected row receives the window's list of chosen entries
                        // and becomes CONCILIADO. On cancel nothing is saved and the listener is
                        // not called.
                        if (view.isOk()) {
                            for (final ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                                movimento.setSelecionado(false);
                                movimento.setLancamentosConciliacao(view.getLancamentosSelecionados());
                                movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);
                                movimento.setAlterado(true);
                            }

                            ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);

                            this.executaListenerConciliacao();
                        }
                    }
                } catch (final UnicoMensagemUsuarioException erro) {
                    UnicoTratamentoExcecao.tratarErro(erro);
                }
            });
        }
        return this.botaoConciliarLancamentoComVarios;
    }

    /**
     * Opens the conciliation history for the highlighted row, not the checked ones. NAO_LOCALIZADO
     * rows have no history window.
     */
    public UnicoButton getBotaoHistorico() {
        if (this.botaoHistorico == null) {
            this.botaoHistorico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            this.botaoHistorico.addActionListener(evento -> {
                if (this.getTableMovimentos().getSelectedRow() >= 0) {
                    // The view row index refers to the text-filtered display model. getActualRowAt
                    // converts it to the index in the underlying UnicoTableModelTwo, whose
                    // fonteDados list supplies the movement.
                    final int indicePorFiltro = TableModelWrapperUtils.getActualRowAt(this.getTxtFiltro().getDisplayTableModel(), this.getTableMovimentos().getSelectedRow(), UnicoTableModelTwo.class);
                    final ConciliacaoBancariaMovimento movimento = (ConciliacaoBancariaMovimento) ((UnicoTableModelTwo) TableModelWrapperUtils.getActualTableModel(this.getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class)).getFonteDados().get(indicePorFiltro);

                    if (movimento != null && !movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_LOCALIZADO)) {
                        new JanelaHistoricoConciliacao(movimento, this.contaCorrente.getId()).setVisible(true);
                    }
                }
            });
        }
        return this.botaoHistorico;
    }

    /**
     * Called after each successful conciliation, desconciliation or inclusion. Its body is empty,
     * so it has no effect in this class, but a subclass can override it to react to those changes.
     */
    public void executaListenerConciliacao() throws UnicoMensagemUsuarioException {

    }

    /**
     * Collects the checked rows from the table's data source, with all-or-nothing checking. The
     * first checked row whose status is not among statusPermitidos throws a message listing the
     * allowed statuses, so callers never get a partial list. Passing null skips the status check.
     * Example: checking one CONCILIADO and one NAO_CONCILIADO row and pressing Conciliar throws,
     * and neither row changes.
     */
    private List<ConciliacaoBancariaMovimento> getLancamentosSelecionados(final ConciliacaoBancariaStatus... statusPermitidos) throws UnicoMensagemUsuarioException {
        final List<ConciliacaoBancariaMovimento> lista = new ArrayList<>();

        final List<ConciliacaoBancariaMovimento> fonteDados = this.getTableMovimentos().getFonteDados();

        if (!Util.listNullOrEmpty(fonteDados)) {
            for (final ConciliacaoBancariaMovimento movimento : fonteDados) {
                if (movimento.isSelecionado()) {
                    if (statusPermitidos != null
                            && !Arrays.stream(statusPermitidos).anyMatch(statusPermitido -> statusPermitido.equals(movimento.getStatus()))) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decode(""),
                                new StringBuilder(XorStringDecoderA.decode(""))
                                        .append(Util.list2String(Arrays.asList(statusPermitidos), XorStringDecoderA.decode("")))
                                        .append(XorStringDecoderA.decode("")).toString());
                    }

                    lista.add(movimento);
                }
            }
        }

        // An empty result also throws. As a result, a list returned to callers is never empty.
        if (Util.listNullOrEmpty(lista)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        return lista;
    }

    /**
     * Gathers the ids of entries already linked to rows other than NAO_LOCALIZADO, so the
     * multiple-conciliation window can leave them out. Null or zero ids are skipped, which covers
     * unsaved entries such as those cleared by the include action. Example: a CONCILIADO row
     * linked to ids 5 and 0, plus a NAO_LOCALIZADO row linked to 7, gives [5]. An id linked to two
     * rows appears twice.
     */
    private List<Long> getIdsLancamentosJaUtilizados() {
        List<Long> idsLancamentosJaUtilizados = new ArrayList<>();

        final List<ConciliacaoBancariaMovimento> fonteDados = this.getTableMovimentos().getFonteDados();
        if (!Util.listNullOrEmpty(fonteDados)) {
            idsLancamentosJaUtilizados = fonteDados.stream()
                    .filter(movimento -> {
                        if (ConciliacaoBancariaStatus.NAO_LOCALIZADO.equals(movimento.getStatus()) || Util.listNullOrEmpty(movimento.getLancamentosConciliacao())) {
                            return false;
                        }
                        return true;
                    })
                    .map(ConciliacaoBancariaMovimento::getLancamentosConciliacao)
                    .flatMap(Collection::stream)
                    .map(ContaCorrenteLancamento::getId)
                    .filter(id -> {
                        if (Util.longNullOuZero(id)) {
                            return false;
                        }
                        return true;
                    })
                    .collect(Collectors.toList());
        }

        return idsLancamentosJaUtilizados;
    }
}
