/*
 * Builds a Swing screen that lists receivable reconciliation records in a grid, with filter
 * controls and a colored status banner above it. The constructor first sets isMostraFilial: the
 * license must be enterprise and more than one licensed, enabled branch must exist. That flag
 * shapes both the filter form and the column list. Pressing the filter button clears the quick
 * text filter and queries ConciliacaoRecebimentoRN with the date range, status, branch ids and
 * entry type. It then loads the rows sorted by emission date, rewraps the table in the
 * quick-filter model, rebuilds the grouped headers and recolors the banner. Selecting a row maps
 * the view row back to the source list and enables or disables three action buttons on the owning
 * transaction.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.PeriodoFiltroConciliacao;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoGrid;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoDocumentoConciliacao;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoLancamentoRecebimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConciliacaoRecebimentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConfiguracaoConciliadoraRecebimentoFilialRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import unnamed.XorStringDecoderA;

public class ConciliacaoRecebimentoView extends UnicoFormPanel<ConciliacaoRecebimento> {

    private QuickTableFilterField txtFiltro;
    private UnicoDateField dataInicialFiltro;
    private UnicoDateField dataFinalFiltro;
    private UnicoFilialComboBox comboFilialFiltro;
    private UnicoEnumComboBox<PeriodoFiltroConciliacao> comboFiltroPeriodo;
    private UnicoButton btnFiltrar;
    private UnicoEnumComboBox<StatusConciliacaoRecebimento> comboStatusFiltro;
    private UnicoTable<ConciliacaoRecebimento> tableConciliacaoRecebimento;
    private UnicoEnumComboBox<TipoLancamentoRecebimento> comboTipoLancamentoRecebimento;
    private UnicoPanel panelLegendaCriticas;
    private JLabel labelLegendaCriticas;
    /**
     * Stays false when the license check throws, which leaves out both the branch filter combo and
     * the branch column.
     */
    private boolean isMostraFilial = false;
    /**
     * Header renderer for the checkbox column 0. It is built lazily from the table, so the table
     * must already be assigned when it is first requested.
     */
    private UnicoCheckboxTableHeader checkHeader;

    static final BigDecimal TOLERANCIA = new BigDecimal(XorStringDecoderA.decode(""));

    public ConciliacaoRecebimentoView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        try {
            // isEnterprise is evaluated first, so the branch query in
            // ConfiguracaoConciliadoraRecebimentoFilialRN runs only for enterprise licenses.
            this.isMostraFilial = LicencaManager.getInstance().isEnterprise()
                    && ConfiguracaoConciliadoraRecebimentoFilialRN.getInstance().isPossuiMaisDeUmaFilialLicenciadaHabilitada(Contexto.getInstance().getSessao());
        } catch (UnicoMensagemUsuarioException e) {
            // The error is reported and construction goes on, with isMostraFilial still at its
            // initial false.
            UnicoTratamentoExcecao.tratarErro(e);
        }
        // Must come after isMostraFilial is set, because getFiltroGrid and
        // getColunasConciliacaoRecebimento read the flag while the layout is built.
        this.initComponents();
    }

    public void initComponents() {
        this.setLayout(new BorderLayout());
        this.add(this.getPanelGeral(), XorStringDecoderA.decode(""));
    }

    /**
     * Builds a new panel tree on each call. The filter form and the critical-status legend share
     * one panel, which is stacked with the table panel inside gridPanel.
     */
    private UnicoPanel getPanelGeral(){
        UnicoPanel unicoPanel = new UnicoPanel(new BorderLayout());
        UnicoPanel painelFiltro = new UnicoPanel(new BorderLayout());
        painelFiltro.add(this.getFiltroGrid(), XorStringDecoderA.decode(""));
        painelFiltro.add(this.getPanelLegendaCriticas(), XorStringDecoderA.decode(""));
        painelFiltro.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        JPanel gridPanel = new JPanel(new BorderLayout());
        gridPanel.add(painelFiltro, XorStringDecoderA.decode(""));

        gridPanel.add(this.getFormTableConciliacaoRecebimento(), XorStringDecoderA.decode(""));
        unicoPanel.add(gridPanel, XorStringDecoderA.decode(""));

        return unicoPanel;
    }

    /**
     * The call to getTxtFiltro on the filter row comes first and creates the table through
     * getTableConciliacao. So the table model already exists when the quick filter field binds to
     * it, and setTable then receives that same instance.
     */
    private UnicoTableBotoesPanel getFormTableConciliacaoRecebimento() {
        UnicoTableBotoesPanel tableFinanceiroPanel = new UnicoTableBotoesPanel();
        UnicoPanel txtFiltroPanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        txtFiltroPanel.add(new UnicoLabel(XorStringDecoderA.decode("")));
        txtFiltroPanel.add(this.getTxtFiltro());
        tableFinanceiroPanel.add(txtFiltroPanel, XorStringDecoderA.decode(""));
        tableFinanceiroPanel.setTable(this.getTableConciliacao(), 20, 30);
        return tableFinanceiroPanel;
    }

    /**
     * Each filter widget comes from its lazy getter, so the form and filtrarGrid read the same
     * component instances.
     */
    private UnicoFormPanel<?> getFiltroGrid(){
        UnicoFormPanel formPanel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFiltroPeriodo(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getDataInicialFiltro(), 17, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getDataFinalFiltro(), 17, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboStatusFiltro(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoLancamentoRecebimento(), 25, false);

        // When the flag is false the combo never joins the form. filtrarGrid still calls
        // getComboFilialFiltro, which creates the combo there with selecionarTodos applied, so the
        // query always gets a branch id list.
        if(isMostraFilial){
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFilialFiltro(), 70, false, false);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), this.getBtnFiltrar(), 12, false);

        formPanel.add(XorStringDecoderA.decode(""), form, false);
        return formPanel;
    }

    /**
     * Creates the table lazily, once. The field is assigned before configuraTableConciliacao runs,
     * so that method and getCheckHeader get this same instance back instead of recursing.
     */
    public UnicoTable<ConciliacaoRecebimento> getTableConciliacao() {
        if (this.tableConciliacaoRecebimento == null) {

            this.tableConciliacaoRecebimento = new ConciliacaoRecebimentoViewDivergenciaTable(this, this.getColunasConciliacaoRecebimento());
            // Runs on every selection change. With single selection mode there is at most one
            // selected row to inspect.
            this.tableConciliacaoRecebimento.getSelectionModel().addListSelectionListener(e -> {
                if (getTableConciliacao().getSelectedRow() > -1) {
                    int selectedRow = getTxtFiltro().getTable().getSelectedRow();

                    // The display model wraps the source model for filtering and sorting, so a
                    // view row differs from the list index. For example, if the quick filter hides
                    // source rows 0 to 2, view row 0 resolves to actual index 3.
                    int actualIndex = TableModelWrapperUtils.getActualRowAt(
                            getTxtFiltro().getDisplayTableModel(),
                            selectedRow,
                            UnicoTableModelTwo.class
                    );

                    UnicoTableModelTwo<ConciliacaoRecebimento> model = (UnicoTableModelTwo<ConciliacaoRecebimento>)
                            TableModelWrapperUtils.getActualTableModel(getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);

                    // Indexes the unwrapped model's source list, so the record matches what the
                    // user clicked even when the grid is sorted or filtered.
                    ConciliacaoRecebimento conciliacao = model.getFonteDados().get(actualIndex);
                    boolean habilitarDocumento = false;
                    boolean habilitarLancamento = false;
                    boolean habilitarDesconsiderar = false;

                    // With a null record all three flags stay false, and every action button is
                    // disabled.
                    if (conciliacao != null) {
                        Long idFinanceiro = conciliacao.getIdFinanceiro();
                        Long idContaCorrente = conciliacao.getIdContaCorrente();
                        Long idContaCorrenteLancamento = conciliacao.getIdContaCorrenteLancamento();
                        // Worked case: status ADVERTENCIA with idFinanceiro 0 and idContaCorrente
                        // null enables Gerar Lançamento, while idContaCorrente 5 keeps it
                        // disabled. Visualizar Documento checks idContaCorrenteLancamento, not
                        // idContaCorrente.
                        StatusConciliacaoRecebimento status = conciliacao.getStatusConciliacaoRecebimento();

                        // Habilita "Visualizar Documento" se houver financeiro ou lançamento de conta corrente vinculado
                        habilitarDocumento = !Util.longNullOuZero(idFinanceiro) || !Util.longNullOuZero(idContaCorrenteLancamento);

                        // Habilita "Gerar Lançamento" somente em advertência e sem financeiro nem conta corrente vinculados
                        habilitarLancamento =  StatusConciliacaoRecebimento.ADVERTENCIA.equals(status) && Util.longNullOuZero(idFinanceiro) && Util.longNullOuZero(idContaCorrente);

                        // Habilita "Desconsiderar" se status for NAO_LOCALIZADO
                        habilitarDesconsiderar = StatusConciliacaoRecebimento.NAO_LOCALIZADO.equals(status);
                    }

                    // Atualiza os botões de ação
                    ConciliacaoRecebimentoTransacao transacao = (ConciliacaoRecebimentoTransacao) getTransacao();
                    // Assumes the panel's transaction is a ConciliacaoRecebimentoTransacao. Any
                    // other type makes the cast throw ClassCastException inside the listener.
                    transacao.getBotaoVisualizarDocumento().setEnabled(habilitarDocumento);
                    transacao.getBotaoGerarLancamento().setEnabled(habilitarLancamento);
                    transacao.getBtnDesconsiderarRecebimento().setEnabled(habilitarDesconsiderar);
                }
            });



            tableConciliacaoRecebimento.setPreferredScrollableViewportSize(new Dimension(800, 500));
            tableConciliacaoRecebimento.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableConciliacaoRecebimento.setSortable(true);
            // Turning auto-resize off keeps the preferred widths from the column list, so the wide
            // text columns (550) scroll horizontally instead of squeezing the rest.
            tableConciliacaoRecebimento.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Applies the checkbox header, widths, identifiers and column groups to the freshly
            // created columns.
            this.configuraTableConciliacao();
        }
        return this.tableConciliacaoRecebimento;
    }

    /**
     * Maps a status to a palette color: gray, red, green or yellow by group, and white for any
     * constant not listed. A null status makes the enum switch throw NullPointerException.
     */
    final Color getCorStatusRecebimento(StatusConciliacaoRecebimento status) {
        switch (status) {
            case PENDENTE:
            case NAO_LOCALIZADO:
            case DESCONSIDERADO:
                return UnicoPaletaCor.GRAY.getCor();

            case CANCELAMENTO_PENDENTE:
                return UnicoPaletaCor.RED.getCor();

            case CONCILIADO_COM_DIVERGENCIAS:
            case CONCILIADO:
                return UnicoPaletaCor.GREEN.getCor();

            case PAGAMENTO_PENDENTE:
            case ADVERTENCIA:
                return UnicoPaletaCor.YELLOW.getCor();

            default:
                return UnicoPaletaCor.WHITE.getCor();
        }
    }

    /**
     * Configured only on first creation. Later calls return the same header, so these settings
     * last for the panel's lifetime.
     */
    public UnicoCheckboxTableHeader getCheckHeader() {
        if (this.checkHeader == null) {
            this.checkHeader = new UnicoCheckboxTableHeader(this.getTableConciliacao());
            this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
            this.checkHeader.setNomeColuna(XorStringDecoderA.decode(""));
            this.checkHeader.setSelecao(false);
        }
        return this.checkHeader;
    }

    /**
     * Returns a new list on every call, and configuraTableConciliacao matches it to table columns
     * by position. The order here must therefore match the model's column order. Without the
     * branch column there are 22 entries, indexes 0 to 21. With it there are 23, and every entry
     * after the checkbox shifts right by one.
     */
    public List<UnicoTableModelTwoColuna> getColunasConciliacaoRecebimento() {
        // One renderer instance is shared by the ten numeric grouped columns, and dateCellRenderer
        // by the three date columns.
        BigDecimalCellRenderer decimalCellRenderer = new BigDecimalCellRenderer(2, 2);
        LocalDateCellRenderer dateCellRenderer = new LocalDateCellRenderer("");

        List<UnicoTableModelTwoColuna> lstColunas = new ArrayList<>();

        // Column 0 pairs JIDE's boolean checkbox renderer with its editor, so the cell can be
        // toggled in place. configuraTableConciliacao also pins its width at 30 and gives it the
        // checkbox header.
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));

        if(this.isMostraFilial){
            lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 25));
        }

        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new EnumCellRenderer<TipoDocumentoConciliacao>(TipoDocumentoConciliacao.class), null));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dateCellRenderer));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 55));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
        // The sixth argument is a group name. The twelve consecutive grouped columns here are
        // gathered under nested header groups in configuraTableConciliacao.
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, dateCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dateCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, decimalCellRenderer, null, XorStringDecoderA.decode("")));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 185, new EnumCellRenderer<>(StatusConciliacaoRecebimento.class)));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 550));
        lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 550));

        return lstColunas;
    }

    /**
     * The default start is today minus 8 days, and the default end, below, is today minus 1. On a
     * given day D the first search covers D-8 through D-1, eight days that exclude today.
     */
    public UnicoDateField getDataInicialFiltro() {
        if (this.dataInicialFiltro == null) {
            this.dataInicialFiltro = new UnicoDateField(XorStringDecoderA.decode(""));
            this.dataInicialFiltro.setValor(DataHoraFactory.getData().minusDays(8));
        }
        return this.dataInicialFiltro;
    }

    public UnicoDateField getDataFinalFiltro() {
        if (this.dataFinalFiltro == null) {
            this.dataFinalFiltro = new UnicoDateField(XorStringDecoderA.decode(""));
            this.dataFinalFiltro.setValor(DataHoraFactory.getData().minusDays(1));
        }
        return this.dataFinalFiltro;
    }

    public UnicoEnumComboBox<StatusConciliacaoRecebimento> getComboStatusFiltro() {
        if (this.comboStatusFiltro == null) {
            this.comboStatusFiltro = new UnicoEnumComboBox<>(StatusConciliacaoRecebimento.class, XorStringDecoderA.decode(""));
        }
        return this.comboStatusFiltro;
    }

    public UnicoEnumComboBox<PeriodoFiltroConciliacao> getComboFiltroPeriodo() {
        if (this.comboFiltroPeriodo == null) {
            this.comboFiltroPeriodo = new UnicoEnumComboBox<>(PeriodoFiltroConciliacao.class, XorStringDecoderA.decode(""));
            this.comboFiltroPeriodo.setValorDefault(PeriodoFiltroConciliacao.PERIODO);
            // Reacts only to SELECTED events, so the DESELECTED event for the previous item does
            // not run setPeriodoFiltro a second time. The listener is added after setValorDefault,
            // so the default PERIODO leaves the initial dates untouched.
            this.comboFiltroPeriodo.addItemListener(e -> { if(e.getStateChange() == ItemEvent.SELECTED) this.setPeriodoFiltro((PeriodoFiltroConciliacao) e.getItem());});
        }
        return this.comboFiltroPeriodo;
    }

    /**
     * Only PERIODO leaves the date fields editable. Every choice, PERIODO included, resets the end
     * date to today. The start date becomes today minus 1, 7 or 30 for ONTEM, ULTIMOS_7_DIAS and
     * ULTIMOS_30_DIAS. For example, ULTIMOS_7_DIAS on day D gives D-7 through D. Any other value
     * keeps the current start date.
     */
    private void setPeriodoFiltro(PeriodoFiltroConciliacao periodo){
        this.getDataInicialFiltro().setEnabled(PeriodoFiltroConciliacao.PERIODO.equals(periodo));
        this.getDataFinalFiltro().setEnabled(PeriodoFiltroConciliacao.PERIODO.equals(periodo));
        this.getDataFinalFiltro().setValor(DataHoraFactory.getData());
        if(PeriodoFiltroConciliacao.ONTEM.equals(periodo)){
            this.getDataInicialFiltro().setValor(DataHoraFactory.getData().plusDays(-1));
        }else if(PeriodoFiltroConciliacao.ULTIMOS_7_DIAS.equals(periodo)){
            this.getDataInicialFiltro().setValor(DataHoraFactory.getData().plusDays(-7));
        }else if(PeriodoFiltroConciliacao.ULTIMOS_30_DIAS.equals(periodo)){
            this.getDataInicialFiltro().setValor(DataHoraFactory.getData().plusDays(-30));
        }
    }

    /**
     * The combo's options come from the loader listener, which asks
     * ConfiguracaoConciliadoraRecebimentoFilialRN for the licensed, enabled branches of the
     * current session. selecionarTodos is called right after the loader is wired.
     */
    public UnicoFilialComboBox getComboFilialFiltro() {
        if (this.comboFilialFiltro == null) {
            this.comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
            this.comboFilialFiltro.setCarregarComboboxListener(() -> ConfiguracaoConciliadoraRecebimentoFilialRN.getInstance().getComboFiliaisLicenciadasHabilitadas(Contexto.getInstance().getSessao()));
            this.comboFilialFiltro.selecionarTodos();
        }
        return this.comboFilialFiltro;
    }

    public UnicoEnumComboBox<TipoLancamentoRecebimento> getComboTipoLancamentoRecebimento() {
        if (this.comboTipoLancamentoRecebimento == null) {
            this.comboTipoLancamentoRecebimento = new UnicoEnumComboBox<>(TipoLancamentoRecebimento.class, XorStringDecoderA.decode(""));
        }
        return this.comboTipoLancamentoRecebimento;
    }

    private UnicoButton getBtnFiltrar() {
        if (this.btnFiltrar == null) {
            this.btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            this.btnFiltrar.addActionListener(e -> this.filtrarGrid());
        }
        return this.btnFiltrar;
    }

    /**
     * Clears the quick filter text and its applied filter before reloading, so the new rows are
     * not shown through the previous search. The query and table update then run later on the
     * Swing event thread via invokeLater.
     */
    public void filtrarGrid() {
        this.getTxtFiltro().setText(null);
        this.getTxtFiltro().applyFilter(null);
        Util.espera(500);
        SwingUtilities.invokeLater(() -> {
            // Reads all filter widgets when the queued task runs, not at click time.
            List<ConciliacaoRecebimento> lstConciliacaoRecebimento = ConciliacaoRecebimentoRN.getInstance()
                    .getDadosGridConciliacaoRecebimento(this.getDataInicialFiltro().getLocalDate(),
                            this.getDataFinalFiltro().getLocalDate(),
                            this.getComboStatusFiltro().getValor(),
                            this.getComboFilialFiltro().getListaIdSelecionado(),
                            this.getComboTipoLancamentoRecebimento().getValor());

            // Loads a new list sorted ascending by emission date. A null emission date on any row
            // makes Comparator.comparing throw, and the grid is not updated.
            this.getTableConciliacao().setFonteDados(lstConciliacaoRecebimento.stream()
                    .sorted(Comparator.comparing(ConciliacaoRecebimento::getEmissao))
                    .collect(Collectors.toList()));
            // The order matters. The table is notified first, then the quick filter is rebound to
            // the new model, and only then is the banner recalculated from the loaded rows.
            this.getTableConciliacao().fireTableDataChanged();
            this.configuraFiltroConciliacao();
            this.atualizaLabelCriticas();
        });
    }

    /**
     * Each isColuna helper matches column i by the identifier that configuraTableConciliacao
     * copied from the column name. Most helpers accept either of two names, and isColunaStatus
     * accepts one. They return correct results only after that setup has run on the current
     * columns.
     */
    final boolean isColunaVencimento(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaValorVenda(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaTaxa(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaValorTaxa(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaTarifa(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaValorLiquido(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaAntecipacao(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""))
                || columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    final boolean isColunaStatus(TableColumnModel columnModel, int i) {
        return columnModel.getColumn(i).getIdentifier().equals(XorStringDecoderA.decode(""));
    }

    /**
     * Fixed preferred size of 250 by 25. Its background and the label text start empty and are set
     * by atualizaLabelCriticas after each load.
     */
    public UnicoPanel getPanelLegendaCriticas() {
        if(this.panelLegendaCriticas == null) {
            this.panelLegendaCriticas = new UnicoPanel(new BorderLayout());
            this.panelLegendaCriticas.setBorder(BorderFactory.createEtchedBorder());
            this.panelLegendaCriticas.setPreferredSize(new Dimension(250, 25));
            this.panelLegendaCriticas.add(this.getLabelLegendaCriticas(), XorStringDecoderA.decode(""));
        }
        return this.panelLegendaCriticas;
    }

    public JLabel getLabelLegendaCriticas() {
        if(this.labelLegendaCriticas == null) {
            this.labelLegendaCriticas = new JLabel();
            this.labelLegendaCriticas.setHorizontalTextPosition(SwingConstants.CENTER);
            this.labelLegendaCriticas.setHorizontalAlignment(SwingConstants.CENTER);
            this.labelLegendaCriticas.setFont(new Font(this.labelLegendaCriticas.getFont().getName(), Font.BOLD, 13));
        }
        return this.labelLegendaCriticas;
    }

    /**
     * Passes the status of every row in the source list, including rows a quick filter might hide,
     * to buscarStatusGrid. The banner shows the returned color and description. An empty grid
     * passes an empty list.
     */
    public void atualizaLabelCriticas(){
        StatusConciliacaoGrid statusGrid = ConciliacaoRecebimentoRN.getInstance()
                .buscarStatusGrid(this.getTableConciliacao().getFonteDados().stream().map(ConciliacaoRecebimento::getStatusConciliacaoRecebimento).collect(Collectors.toList()));

        getPanelLegendaCriticas().setBackground(statusGrid.getCor().getCor());
        getLabelLegendaCriticas().setText(statusGrid.getDescricao());
    }

    /**
     * Built on the table's model the first time it is requested, with wildcard matching and object
     * converters enabled for the typed text.
     */
    public QuickTableFilterField getTxtFiltro() {
        if (this.txtFiltro == null) {
            this.txtFiltro = new QuickTableFilterField(getTableConciliacao().getModel());
            this.txtFiltro.setWildcardEnabled(true);
            this.txtFiltro.setObjectConverterManagerEnabled(true);
            this.txtFiltro.setPreferredSize(new Dimension(475, 20));
        }
        return this.txtFiltro;
    }

    /**
     * Binds the quick filter to the table and its current model, then puts the filter's display
     * model into the table. Sorting and filtering therefore pass through wrappers, which is why
     * the selection listener unwraps indexes. Swapping the model can rebuild the columns, so the
     * column setup is applied again.
     */
    private void configuraFiltroConciliacao() {
        this.getTxtFiltro().setTable(this.getTableConciliacao());
        this.getTxtFiltro().setTableModel(this.getTableConciliacao().getModel());
        this.getTableConciliacao().setModel(this.getTxtFiltro().getDisplayTableModel());
        this.configuraTableConciliacao();
    }

    /**
     * Column 0 is pinned at 30 pixels with the checkbox header. The table must have at least as
     * many columns as getColunasConciliacaoRecebimento returns, or getColumn throws.
     */
    private void configuraTableConciliacao() {
        this.getTableConciliacao().getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
        this.getTableConciliacao().getColumnModel().getColumn(0).setMinWidth(30);
        this.getTableConciliacao().getColumnModel().getColumn(0).setMaxWidth(30);
        this.getTableConciliacao().getColumnModel().getColumn(0).setIdentifier("");

        int col = 0;
        String grupoAtual = "";

        TableColumnGroup columnGroup = null;

        for (UnicoTableModelTwoColuna coluna : this.getColunasConciliacaoRecebimento()) {
            if (col > 0) {
                // Column 0 is skipped here, so it keeps the identifier set above. Every other
                // column takes its list name, which the isColuna helpers match on.
                this.getTableConciliacao().getColumnModel().getColumn(col).setIdentifier(coluna.getNome());
            }

            this.getTableConciliacao().getColumnModel().getColumn(col).setPreferredWidth(coluna.getTamanho());

            // Columns without a group name neither create nor end a group, and grupoAtual keeps
            // its last value.
            if (coluna.getNomeGrupo() != null) {
                if(!this.getTableConciliacao().isNestedTableHeader()) {
                    this.getTableConciliacao().setNestedTableHeader(true);
                }

                // A group starts only when the name differs from the previous grouped column's.
                // Consecutive columns with the same name, such as two adjacent columns both in
                // group X, land in one TableColumnGroup.
                if (!coluna.getNomeGrupo().equals(grupoAtual)) {
                    columnGroup = new TableColumnGroup(XorStringDecoderA.decode("") + coluna.getNomeGrupo() + XorStringDecoderA.decode(""));
                    grupoAtual = coluna.getNomeGrupo();

                    // The group is registered only when the header is a NestedTableHeader.
                    // Otherwise the columns are still collected into the group but no grouped
                    // header is shown.
                    if(this.getTableConciliacao().getTableHeader() instanceof NestedTableHeader) {
                        NestedTableHeader header = (NestedTableHeader)this.getTableConciliacao().getTableHeader();
                        header.addColumnGroup(columnGroup);
                        header.repaint();
                    }
                }

                // columnGroup stays null until the first group is created, which guards against
                // adding to a group that does not exist.
                if (columnGroup != null) {
                    columnGroup.add(this.getTableConciliacao().getColumnModel().getColumn(col));
                }
            }

            col++;
        }
    }
}
