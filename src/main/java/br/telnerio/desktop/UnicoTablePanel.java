/*
 * Shows the rows of a GridControler in a Swing grid, with search, filters, a record counter, a
 * totals footer and saved column layouts. In-memory mode wraps UnicoGridModel in the quick-search
 * field's filterable model and filters rows locally. Paginated mode turns the typed search, the
 * advanced dialog and extra listeners into a Condicao list, hands it to the controller and reloads
 * the model. After each data change, every UnicoTableListener receives inicioCarga, then
 * carregaLinha for each row, then finalCarga; the footer totals are one such listener. The
 * controller must be set (setRegraNegocio or setGridControler) before createTable, and most other
 * methods need the table that createTable builds.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;
import br.telnerio.desktop.grid.ItemFiltro;
import br.telnerio.desktop.grid.JanelaFiltroAvancadoGrid2;
import br.telnerio.desktop.grid.UnicoTextFieldFiltroPaginado;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.swing.JideLabel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Panel generic over the business rule type RN whose GridControler supplies the columns, data,
 * views and paginated conditions the grid displays.
 */
@SuppressFBWarnings(value = { "FI_FINALIZER_NULLS_FIELDS", "SE_BAD_FIELD" }, justification = "Código foi deixado por garantia")
public class UnicoTablePanel<RN extends AbstractRegraNegocio> extends JPanel implements TableComVisao {

	// Fixed serialization id; each anonymous model and header nested below declares its own.
	public static final long serialVersionUID = -3030562550641832813L;

	// Grid data model built in initTable; in in-memory mode the table shows it through the
	// quick-search field's display model instead of directly.
	private UnicoGridModel model;

	// Source of columns, rows, views and paginated conditions; assigned by setRegraNegocio or
	// setGridControler before createTable.
	private GridControler<RN> gridControler;

	// Created empty on first call to getMapRenderer and only handed out from there.
	private Map<String, TableCellRenderer> mapRenderer;

	// Visible column count, incremented by configuraColunasTable and reset to zero by
	// reconfigurarTablePanel; processarListenersGrid does nothing while it is zero.
	private int colunasVisiveis;

	// In-memory search field; its display model is what the table shows when the grid is not
	// paginated.
	private QuickTableFilterField quickTxtPesquisa;

	// Search field for paginated mode; its getFiltro result becomes the quick-filter conditions.
	private UnicoTextFieldFiltroPaginado txtFiltroPaginado;
	// Text field getTextFieldPesquisa returns in paginated mode; it is created lazily and never
	// placed in a panel here.
	private UnicoTextField txtPesquisa;

	private UnicoButton btnFiltroAvancado;
	private UnicoButton btnAplicarFiltro;
	private UnicoButton btnLimparFiltros;

	private UnicoCheckBox chkCarregarTudo;
	private UnicoTable table;
	private AutoFilterTableHeader header;

	private JideLabel labelRegistros;
	private UnicoLabel labelPesquisa;
	private UnicoPanel panelCabecalho;
	private UnicoPanel panelFiltro;

	// Created once; applies the quick filter in paginated mode after the current event finishes.
	private transient ActionListener acaoFiltroGridPaginado;

	// Advanced-filter items returned by the dialog, passed back to it on the next opening so it
	// shows the previous choices.
	private transient List<ItemFiltro> listaFiltrosGridPaginada = new ArrayList<ItemFiltro>();

	private JPanel panelRodape;

	private transient UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer = null;

	// Called in list order on every load; doUseTotalizador inserts the totals listener at position
	// 0 or 1.
	private transient List<UnicoTableListener> unicoTableListeners = new ArrayList<UnicoTableListener>();

	private JPanel panelSul;

	// Stays null until doUseTotalizador; every footer step checks for null first.
	private JTable tableFooter = null;

	private UnicoButton btnRefresh;
	// Footer sums keyed by view column index, rebuilt on each in-memory load; getTotais returns
	// it.
	private Map<Integer, BigDecimal> valoresTotalizador;

	private transient CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid;
	private transient UnicoConfiguradorColunaPopupMenuCustomizer2 configuradorColunaPopupMenuCustomizer;
	private UnicoAutoCompletionComboBox comboVisao;
	private UnicoPanel panelVisao;

	private boolean paginado;
	// paginado can change at run time through the load-all checkbox; paginadoOriginal keeps the
	// mode initTable started with, so limparFiltro clears the widgets that were actually built.
	private boolean paginadoOriginal;
	private boolean focoTablePaginadoEnter = true;

	// Once true, salvarConfiguracaoTable returns at once, so a layout is saved at most once per
	// panel.
	private boolean configuracaoSalva;
	// Set when the user releases the mouse on the header or through the static setter;
	// salvarConfiguracaoTable saves nothing while it is false.
	private boolean gridAlterada;

	private boolean executarListenersEmThread;
	private boolean utilizarAtualizarColunas = true;

	// Paginated conditions from the quick field and from the advanced dialog, kept apart and
	// combined by aplicarFiltroPaginado.
	private List<Condicao> condicoesFiltroRapido = new ArrayList<>();
	private List<Condicao> condicoesFiltroAvancado = new ArrayList<>();

	private List<br.telnerio.commons.core.sql.model.Coluna> colunasCustomozavel = new ArrayList<>();

	// Extra paginated listeners, created lazily by their getters: one group is told when filters
	// are cleared, the other adds conditions and references.
	private List<UnicoTablePaginadoLimparFiltroListener> listnersLimparFiltroPaginadoExtra;
	private List<UnicoTablePaginadoCondicaoListener> listnersCondicaoFiltroPaginadoExtra;

	private Color backgroundCellRenderer = Color.WHITE;
	private Dimension dimensionTxtPesquisa;

	public UnicoTablePanel() {
	}

	// The flag set here is overwritten in initTable by the controller's isPaginado, so it counts
	// only until createTable runs.
	public UnicoTablePanel(boolean paginado) {
		super();
		this.paginado = paginado;
	}

	// Needs gridControler to be set; customizes the controller's column list in place before the
	// UI is built from it.
	public void createTable() {

		List<ColunaSQL> colunas = getGridControler().getColunas();
		atualizaColunasSQL(colunas);

		initTable();
	}

	// Applies a new column set or view; the steps run in a fixed order: customize columns,
	// reconfigure the controller, update the paginated field's columns, rebuild the model
	// structure, set table columns and rebuild the footer.
	@Override
	public void reconfigurarTablePanel(List<ColunaSQL> colunas, String visao, boolean trocarVisao) {

		// Auto-filters refer to column positions that may no longer match once the columns change,
		// so they are cleared first.
		if (header != null) {

			header.clearFilters();
		}

		// configuraColunasTable only increments this count, so without the reset the visible count
		// would keep growing across reconfigurations.
		this.colunasVisiveis = 0;

		atualizaColunasSQL(colunas);

		this.gridControler.reconfigurarColunas(colunas, visao, trocarVisao);
		if (paginado) {

			getTxtFiltroPaginado().setColunas(colunas);
		}

		this.getModel().atualizarDadosEstrutura();
		configuraColunasTable();
		reconfigurarTableFootter();
	}

	// Replaces each entry of the given list in place, which changes the caller's list too; does
	// nothing when utilizarAtualizarColunas is false.
	private void atualizaColunasSQL(List<ColunaSQL> colunas) {

		if (!utilizarAtualizarColunas) {
			return;
		}

		for (int indice = 0; indice < colunas.size(); indice++) {

			ColunaSQL c = colunas.get(indice);

			// A customizable definition from the controller takes precedence; otherwise the
			// business rule adjusts the column for the current session.
			ColunaCustomizavelGrid coluna = getGridControler().getColunaCustomizavel(c);
			if (coluna != null) {
				c = coluna.getColunaCustomizavel(c);
			} else {
				c = getGridControler().getRegraNegocio().atualizaColunaSQLGrid(Contexto.getInstance().getSessao(), c);
			}

			colunas.set(indice, c);
		}
	}

	// Maps SQL columns onto table columns, which are shifted right by one when a checkbox column
	// occupies index 0. With the checkbox, SQL column 0 is table column 1. Hidden columns are kept
	// at zero width rather than removed, so SQL and table indices stay aligned.
	private void configuraColunasTable() {

		int offset = gridControler.isUsarCheckbox() ? 1 : 0;

		for (int indice = 0; indice < gridControler.getColunas().size(); indice++) {

			int indiceTable = (indice + offset);
			ColunaSQL colunaSQL = gridControler.getColunas().get(indice);
			this.table.getColumnModel().getColumn(indiceTable).setPreferredWidth(colunaSQL.getTamanho());
			// The identifier is the column alias; later lookups by alias (hiding, saving, listener
			// row maps) depend on it.
			this.table.getColumnModel().getColumn(indiceTable).setIdentifier(Util.getAliasColunaSQL(colunaSQL));

			if (!colunaSQL.isVisivel()) {
				esconderColunaTabela(Util.getAliasColunaSQL(colunaSQL));
			} else {
				colunasVisiveis++;
			}
		}

		// Second pass collects, for visible columns only, table indices and captions for the quick
		// search; with 5 columns of which 3 are visible and a checkbox, the arrays hold 3 entries
		// with indices shifted by 1.
		int[] indicesColunas = new int[colunasVisiveis];
		String[] descricoesColunas = new String[colunasVisiveis];

		int indiceArray = 0;
		for (int indice = 0; indice < gridControler.getColunas().size(); indice++) {

			ColunaSQL c = gridControler.getColunas().get(indice);
			if (!c.isVisivel()) {
				continue;
			}
			indicesColunas[indiceArray] = indice + offset;
			descricoesColunas[indiceArray] = c.getDescricao();
			indiceArray++;
		}

		if (!paginado) {

			// Both properties are cleared before the new names and indices are set.
			getQuickTxtPesquisa().setDisplayNames(null);
			getQuickTxtPesquisa().setColumnIndices(null);
			getQuickTxtPesquisa().setDisplayNames(descricoesColunas);
			getQuickTxtPesquisa().setColumnIndices(indicesColunas);
		} else {

			// Paginated mode has no in-memory quick filter; header-click sorting is set up on the
			// table instead.
			getTable().setColunasParaOrdenarAoClicarColuna();
		}

		// The checkbox column gets its own header renderer, an empty identifier
		// (setMarcaLinhaListener finds it by that) and a fixed 30-pixel width.
		if (gridControler.isUsarCheckbox()) {

			table.getColumnModel().getColumn(0).setHeaderRenderer(new UnicoCheckboxTableHeader(table));
			table.getColumnModel().getColumn(0).setIdentifier("");
			table.getColumnModel().getColumn(0).setResizable(false);
			table.getColumnModel().getColumn(0).setMinWidth(30);
			table.getColumnModel().getColumn(0).setMaxWidth(30);
			table.getColumnModel().getColumn(0).setPreferredWidth(30);
		} else {

			// Restores a plain header when an earlier setup left the checkbox header on column 0
			// and the checkbox is no longer used.
			if (table.getColumnModel().getColumn(0).getHeaderRenderer() instanceof UnicoCheckboxTableHeader) {
				table.getColumnModel().getColumn(0).setHeaderRenderer(new DefaultTableCellRenderer());
			}
		}
	}

	// Gives the footer a new read-only single-row model sized to the table's current column count,
	// copies the widths and runs the listeners again so the totals are refilled.
	private void reconfigurarTableFootter() {

		if (tableFooter != null) {

			tableFooter.setModel(new DefaultTableModel(1, table.getColumnCount()) {

				public static final long serialVersionUID = 2198403016128514748L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});

			acertarTamanhoColunasTableFooter();
			executarListenersGrid();
		}
	}

	public void executaListennerCheckBox() {
	}

	// Builds the whole UI. Pagination is read from the controller, the model is created before the
	// quick-search field so that field can wrap it, and the columns are configured before the
	// panels are assembled.
	@SuppressWarnings("all")
	private void initTable() {

		paginado = gridControler.isPaginado();
		paginadoOriginal = gridControler.isPaginado();

		// After each data change the current quick-search text is applied again, so a reload keeps
		// the visible rows filtered, and then the grid listeners run.
		this.model = new UnicoGridModel(gridControler) {

			@Override
			public void fireTableDataChanged() {

				super.fireTableDataChanged();
				if (!paginado) {
					getQuickTxtPesquisa().applyFilter(getQuickTxtPesquisa().getText());
				}
				executarListenersGrid();
			}
		};

		TableModel tableModel;
		// getQuickTxtPesquisa is first called here, after model is assigned, so setTableModel
		// inside it wraps this model; its display model's filters are cleared and turned on.
		if (!paginado) {
			IFilterableTableModel displayTableModel = getQuickTxtPesquisa().getDisplayTableModel();
			displayTableModel.clearFilters();
			displayTableModel.setFiltersApplied(true);
			tableModel = displayTableModel;
		} else {
			tableModel = model;
		}

		table = new UnicoTablePanelTable(this, tableModel);

		// Removes three keystrokes, one of them Ctrl+A, from the bindings used while the table or
		// a child has focus, so the table no longer handles them.
		InputMap inputMap = SwingUtilities.getUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		inputMap.remove(KeyStroke.getKeyStroke(XorStringDecoderA.decryptWithFixedKey("")));
		inputMap.remove(KeyStroke.getKeyStroke(XorStringDecoderA.decryptWithFixedKey("")));
		inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK));

		table.setOptimized(true);
		table.setName(XorStringDecoderA.decryptWithFixedKey(""));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// In-memory sorting only; paginated sorting goes through the header mouse listener
		// installed below.
		table.setSortable(!paginado);

		if (!paginado) {

			// JIDE header with per-column auto-filters, used only in in-memory mode; its
			// filterable model updates the record counter and runs the listeners after each
			// change, and the checkbox column gets no auto-filter and no editor.
			header = new AutoFilterTableHeader(table) {

				public static final long serialVersionUID = -1406939161555010503L;

				@Override
				protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
					return new FilterableTableModel(tableModel) {

						public static final long serialVersionUID = 4584811831221542925L;

						@Override
						public void fireTableDataChanged() {

							super.fireTableDataChanged();
							// With no selection the counter shows 0 rather than -1.
							int row = table.getSelectedRow();
							if (row == -1) {
								row = 0;
							}

							atualizaLabelRegistros(row);
							executarListenersGrid();
						}

						@Override
						public boolean isColumnAutoFilterable(int columnIndex) {
							if (gridControler.isUsarCheckbox()) {

								return columnIndex != 0;
							} else {

								return super.isColumnAutoFilterable(columnIndex);
							}
						}

					};
				}

				@Override
				public TableCellEditor getCellEditor(int columnIndex) {
					if (gridControler.isUsarCheckbox() && columnIndex == 0) {
						return null;
					} else {
						return super.getCellEditor(columnIndex);
					}
				}
			};

			// Releasing the mouse on the header ends a resize or a column drag, so footer widths
			// are copied again and the grid is marked changed for salvarConfiguracaoTable.
			header.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					if (tableFooter != null) {
						acertarTamanhoColunasTableFooter();
						executarListenersGrid();
					}
					gridAlterada = true;
				}
			});

			header.setAutoFilterEnabled(true);
			header.setShowFilterIcon(true);
			header.setShowSortArrow(true);
			table.setTableHeader(header);
		} else {
			table.setColunasParaOrdenarAoClicarColuna();
			this.table.getTableHeader().addMouseListener(new UnicoTablePanelOrdenacaoCabecalhoListener(this));
		}

		this.table.setPreferredScrollableViewportSize(new Dimension(200, 20));

		// Keeps the counter on the 1-based position of the first selected row, e.g. selecting row
		// index 4 shows 5; an empty selection shows 0. Adjusting events are skipped, so this runs
		// once per finished change.
		this.table.getSelectionModel().addListSelectionListener(event -> {
			if (event.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel) event.getSource();

			if (lsm.isSelectionEmpty()) {
				atualizaLabelRegistros(0);
			} else {
				atualizaLabelRegistros(lsm.getMinSelectionIndex() + 1);
			}
		});

		// The column popup only exists when views are used; it receives the window customizer set
		// so far, and later calls to setCustomizadorJanelaConfiguracaoGrid pass new values on.
		if (this.gridControler.isUsarVisao()) {

			TableHeaderPopupMenuInstaller tableHeaderPopupMenuInstaller = new TableHeaderPopupMenuInstaller(table);
			configuradorColunaPopupMenuCustomizer = new UnicoConfiguradorColunaPopupMenuCustomizer2(this);
			configuradorColunaPopupMenuCustomizer.setCustomizadorJanelaConfiguracaoGrid(customizadorJanelaConfiguracaoGrid);

			tableHeaderPopupMenuInstaller.addTableHeaderPopupMenuCustomizer(configuradorColunaPopupMenuCustomizer);
		}

		configuraColunasTable();

		setLayout(new BorderLayout());

		JPanel panelPrincipal = new JPanel(new BorderLayout(1, 2));

		JPanel panelRefreshExportar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 2));

		// F5 anywhere in the panel triggers the refresh button's action.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnRefresh().getActionPerformed());
		panelRefreshExportar.add(getBtnRefresh());
		panelPrincipal.add(panelRefreshExportar, XorStringDecoderA.decryptWithFixedKey(""));
		JScrollPane scrollPanePrincipal = new JScrollPane(table);

		// When the vertical scrollbar appears, the footer gets one extra 12-pixel column so its
		// other columns stay under the table columns; e.g. 6 table columns give 7 footer columns.
		// When it disappears, the footer is cut back to the table's count.
		scrollPanePrincipal.getVerticalScrollBar().addHierarchyListener(event -> {

			if (((JScrollBar) event.getSource()).isVisible()) {

				if (tableFooter != null && tableFooter.getColumnCount() == table.getColumnCount()) {

					DefaultTableModel tableFooterModel = (DefaultTableModel) tableFooter.getModel();
					tableFooterModel.setColumnCount(tableFooterModel.getColumnCount() + 1);
					acertarTamanhoColunasTableFooter();

					tableFooter.getColumnModel().getColumn(tableFooterModel.getColumnCount() - 1).setMaxWidth(12);
					tableFooter.getColumnModel().getColumn(tableFooterModel.getColumnCount() - 1).setMinWidth(12);
					tableFooter.getColumnModel().getColumn(tableFooterModel.getColumnCount() - 1).setPreferredWidth(12);
				}
			} else {

				if (tableFooter != null && tableFooter.getColumnCount() > table.getColumnCount()) {

					DefaultTableModel tableFooterModel = (DefaultTableModel) tableFooter.getModel();
					tableFooterModel.setColumnCount(table.getColumnCount());
					acertarTamanhoColunasTableFooter();
				}
			}
		});

		panelPrincipal.add(getPanelCabecalho(), XorStringDecoderA.decryptWithFixedKey(""));

		add(panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));
		add(scrollPanePrincipal, XorStringDecoderA.decryptWithFixedKey(""));

		panelSul = new JPanel(new BorderLayout());

		// The record counter is added only in in-memory mode; atualizaLabelRegistros also does
		// nothing when paginated.
		if (!paginado) {

			JPanel panelContador = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			panelContador.add(getLabelRegistros());
			panelSul.add(panelContador, XorStringDecoderA.decryptWithFixedKey(""));
		}

		panelRodape = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelSul.add(panelRodape, XorStringDecoderA.decryptWithFixedKey(""));

		add(panelSul, XorStringDecoderA.decryptWithFixedKey(""));

		// Must run after the header panel exists, since it may insert the view selector into it.
		verificaSePossuiVariasVisoes();
	}

	// Lazily built. Clicking opens the advanced filter dialog with the previous items; the result
	// is read right after setVisible returns. On OK the advanced conditions replace the old ones,
	// the icon shows whether any are set, and the quick-filter conditions are dropped.
	private UnicoButton getBtnFiltroAvancado() {

		if (btnFiltroAvancado == null) {
			btnFiltroAvancado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO_AVANCADO_LIMPO);
			btnFiltroAvancado.addActionListener(event -> {

				JanelaFiltroAvancadoGrid2 jdlg = new JanelaFiltroAvancadoGrid2(UnicoTablePanel.this);
				jdlg.populaFiltros(listaFiltrosGridPaginada);
				jdlg.setVisible(true);

				if (jdlg.isOk()) {

					listaFiltrosGridPaginada = jdlg.getItensFiltro();
					List<Condicao> condicoes = jdlg.getCondicoes();

					condicoesFiltroAvancado.clear();

					if (!Util.listNullOrEmpty(condicoes)) {

						condicoesFiltroAvancado.addAll(condicoes);
						getBtnFiltroAvancado().setIcone(IconesFactory.Botoes.FILTRO_AVANCADO_APLICADO);
					} else {

						getBtnFiltroAvancado().setIcone(IconesFactory.Botoes.FILTRO_AVANCADO_LIMPO);
					}

					condicoesFiltroRapido.clear();

					// false keeps the quick-field text from being read again, so only the advanced
					// conditions and listener extras apply.
					aplicarFiltroPaginado(false);
				}
			});

			btnFiltroAvancado.setFocusable(false);
		}
		return btnFiltroAvancado;
	}

	private UnicoButton getBtnLimparFiltros() {

		if (btnLimparFiltros == null) {
			btnLimparFiltros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFiltros.setName(XorStringDecoderA.decryptWithFixedKey(""));
			btnLimparFiltros.addActionListener(evt -> acaoBtnLimparFiltros());
			btnLimparFiltros.setFocusable(false);
			// Ctrl+F5 clears the filters, while plain F5 refreshes.
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK, btnLimparFiltros.getActionPerformed());
		}
		return btnLimparFiltros;
	}

	private void acaoBtnLimparFiltros() {

		limparFiltro();
	}

	public UnicoButton getBtnAplicarFiltro() {

		if (btnAplicarFiltro == null) {
			btnAplicarFiltro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			btnAplicarFiltro.setName(XorStringDecoderA.decryptWithFixedKey(""));
			// The typed filter replaces any advanced conditions, so the two buttons never combine
			// their filters.
			btnAplicarFiltro.addActionListener(evt -> {

				condicoesFiltroAvancado.clear();
				aplicarFiltroPaginado(true);
				focarTable();
			});
			btnAplicarFiltro.setFocusable(false);
		}
		return btnAplicarFiltro;
	}

	private UnicoCheckBox getChkCarregarTudo() {

		if (chkCarregarTudo == null) {
			chkCarregarTudo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkCarregarTudo.setName(XorStringDecoderA.decryptWithFixedKey(""));
			chkCarregarTudo.setFocusable(false);
			// Selected means load everything: both the controller and this panel become
			// non-paginated and the data reloads. paginadoOriginal and the widgets already built
			// stay as they were.
			chkCarregarTudo.addActionListener(evt -> {

				gridControler.setPaginado(!getChkCarregarTudo().isSelected());
				setPaginado(!getChkCarregarTudo().isSelected());

				getModel().atualizarDados();
			});
		}
		return chkCarregarTudo;
	}

	public ActionListener getAcaoFiltroGridPaginado() {

		if (acaoFiltroGridPaginado == null) {
			// invokeLater runs the filter after the current event is handled, e.g. after the Enter
			// key press that triggered it.
			acaoFiltroGridPaginado = event -> SwingUtilities.invokeLater(() -> {

				condicoesFiltroAvancado.clear();
				aplicarFiltroPaginado(true);
			});
		}
		return acaoFiltroGridPaginado;
	}

	// Built once, in display order: label, paginated search field, apply, advanced, clear and
	// load-all.
	public UnicoPanel getPanelFiltro() {

		if (panelFiltro == null) {

			panelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			panelFiltro.add(getLabelPesquisa());
			getLabelPesquisa().setText(XorStringDecoderA.decryptWithFixedKey(""));
			panelFiltro.add(getTxtFiltroPaginado());
			panelFiltro.add(getBtnAplicarFiltro());
			panelFiltro.add(getBtnFiltroAvancado());
			panelFiltro.add(getBtnLimparFiltros());
			panelFiltro.add(getChkCarregarTudo());
		}
		return panelFiltro;
	}

	// Builds the paginated WHERE list and reloads. Each group is wrapped in parentheses and joined
	// with E: quick [A], advanced [B] and a listener condition [C] give ( A ) E ( B ) E ( C ).
	// With no conditions at all the controller's paginated conditions are cleared.
	private void aplicarFiltroPaginado(boolean carregarFiltroRapido) {

		// When true, the quick conditions are read again from the field; when false, the stored
		// ones are reused.
		if (carregarFiltroRapido) {

			List<Condicao> filtro = getTxtFiltroPaginado().getFiltro();

			condicoesFiltroRapido.clear();
			if (!Util.listNullOrEmpty(filtro)) {
				condicoesFiltroRapido.addAll(filtro);
			}
		}

		List<Condicao> condicoes = new ArrayList<>();

		// Condicoes por filtro rápido DIGITADO EM CAMPO NA TELA
		if (!Util.listNullOrEmpty(condicoesFiltroRapido)) {

			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.addAll(condicoesFiltroRapido);
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		}

		if (!Util.listNullOrEmpty(condicoesFiltroAvancado)) {

			if (!condicoes.isEmpty()) {
				condicoes.add(new Condicao(OperadorLogico.E));
			}

			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			condicoes.addAll(condicoesFiltroAvancado);
			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		List<Referencia> referencias = new ArrayList<>();
		List<Condicao> condicoesTemp = new ArrayList<>();

		// Each extra listener may add one condition and one reference per call; null results are
		// skipped.
		for (UnicoTablePaginadoCondicaoListener listner : getListnersCondicaoFiltroPaginadoExtra()) {

			Condicao condicao = listner.adicionarCondicao();
			if (condicao != null) {
				condicoesTemp.add(condicao);
			}

			Referencia referencia = listner.adicionarReferencia();
			if (referencia != null) {
				referencias.add(referencia);
			}
		}

		if (!Util.listNullOrEmpty(condicoesTemp)) {

			if (!condicoes.isEmpty()) {
				condicoes.add(new Condicao(OperadorLogico.E));
			}

			condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

			for (Condicao condicao : condicoesTemp) {

				condicoes.add(condicao);
			}

			condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		if (!Util.listNullOrEmpty(condicoes)) {
			gridControler.setCondicoesPaginado(condicoes);
		} else {
			gridControler.limparCondicoesPaginado();
		}

		// References are added to the controller on every apply; nothing here removes earlier
		// ones.
		for (Referencia referencia : referencias) {
			gridControler.addReferencia(referencia);
		}

		// Pagination is set again from the checkbox before reloading, so the reload respects the
		// load-all choice.
		gridControler.setPaginado(!getChkCarregarTudo().isSelected());
		setPaginado(!getChkCarregarTudo().isSelected());

		getModel().atualizarDados();
	}

	// Its contents depend on paginado at the first call and are not rebuilt if the mode changes
	// later.
	public UnicoPanel getPanelCabecalho() {

		if (panelCabecalho == null) {

			panelCabecalho = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));

			if (paginado) {
				panelCabecalho.add(getPanelFiltro());
			} else {
				UnicoPanel panelPesquisa = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
				panelPesquisa.add(getLabelPesquisa());

				panelPesquisa.add(getCampoPesquisaRapida());

				panelCabecalho.add(panelPesquisa);
			}
		}

		return panelCabecalho;
	}

	public UnicoLabel getLabelPesquisa() {

		if (labelPesquisa == null) {
			labelPesquisa = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return labelPesquisa;
	}

	// Hides by giving the column zero width so indices don't shift; an unknown identifier makes
	// getColumn throw, which is logged and ignored.
	private void esconderColunaTabela(String colunaSQL) {
		try {
			TableColumn column = table.getColumn(colunaSQL);
			if (column != null) {
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}
		} catch (IllegalArgumentException e) {
			UnicoTratamentoExcecao.logar(e);
		}
	}

	@Override
	public boolean isPermiteExcluirVisao() {

		return gridControler.isPermiteExcluirVisao();
	}

	@Override
	public void resetarVisaoDefault() {

		gridControler.resetarVisaoDefault();
		reconfigurarTablePanel(gridControler.getColunas(), null, false);
	}

	@Override
	public boolean isVisaoDefault() {

		return gridControler.isVisaoDefault();
	}

	// After deleting, the view panel is shown or removed depending on how many views remain; if it
	// is not in the header, the combo still gets the current view id, and the columns are
	// reconfigured.
	@Override
	public void excluirVisaoAtual() throws UnicoMensagemUsuarioException {

		gridControler.excluirVisaoAtual();

		verificaSePossuiVariasVisoes();

		if (getPanelVisao().getParent() == null) {

			getComboVisao().setValor(gridControler.getVisaoGrid().getId());
		}

		reconfigurarTablePanel(gridControler.getColunas(), null, false);
	}

	private void trocarVisao() {
		// Reconfigures only when the controller reports the view actually changed; true marks it
		// as a view switch.
		if (gridControler.trocarVisao(getComboVisao().getValorLong())) {
			reconfigurarTablePanel(gridControler.getColunas(), null, true);
		}
	}

	private UnicoAutoCompletionComboBox getComboVisao() {
		if (comboVisao == null) {
			comboVisao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			// The combo lists the views for the logged-in user's profile, the rule's table and the
			// grid alias.
			comboVisao.setCarregarComboboxListener(() -> {
				return VisaoGridCommonRN.getInstance().getCombo(Contexto.getInstance().getUsuario().getIdPerfil(), gridControler.getRegraNegocio().getTabela(), gridControler.getAliasTabela());
			});
			if (UtilDesktop.isResolucao1024X728()) {
				comboVisao.setPreferredSize(new Dimension(80, 23));
			}
		}
		return comboVisao;
	}

	private UnicoPanel getPanelVisao() {
		if (panelVisao == null) {
			panelVisao = new UnicoPanel();

			panelVisao.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));

			UnicoAutoCompletionComboBox comboVisao = getComboVisao();
			panelVisao.add(comboVisao);

			UnicoButton btnRefresh = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);

			btnRefresh.setSize(20, 20);
			btnRefresh.setRequestFocusEnabled(false);
			btnRefresh.setFocusable(false);
			btnRefresh.setEnabled(isEnabled());

			btnRefresh.addActionListener(evt -> trocarVisao());

			panelVisao.add(btnRefresh);
		}
		return panelVisao;
	}

	// Shows the view selector at header index 1 when views are used and more than one exists,
	// refreshing the combo and selecting the current view; otherwise removes it. Does nothing
	// without a logged-in user.
	private void verificaSePossuiVariasVisoes() {

		if (Contexto.getInstance().getUsuario() == null) {
			return;
		}

		if (gridControler.isUsarVisao() && gridControler.getQuantidadeVisao() > 1) {

			if (getPanelVisao().getParent() == null) {
				addComponenteCabecalho(getPanelVisao(), 1);
			}

			getComboVisao().atualizaDados();
			getComboVisao().setValor(gridControler.getVisaoGrid().getId());
		} else {
			removeComponentCabecalho(getPanelVisao());
		}
	}

	// Saves the current view's layout at most once and only after the user changed the grid; each
	// column's width and position are read by alias, and a user-message exception becomes an
	// unchecked UnicoException.
	public void salvarConfiguracaoTable() {

		if (table == null || this.configuracaoSalva) {
			return;
		}

		if (!this.gridAlterada) {
			return;
		}

		this.configuracaoSalva = true;

		for (ColunaSQL colunaSQL : this.gridControler.getColunas()) {

			TableColumn tableColumn = table.getColumn(colunaSQL.getAlias());
			colunaSQL.setTamanho(tableColumn.getWidth());
			colunaSQL.setOrdem(table.getIndexColuna(colunaSQL.getAlias()));
		}

		try {
			this.gridControler.salvarVisaoAtual();
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());
		}

	}

	// Paginated mode sets the paginated field; otherwise the quick field gets the text (null
	// becomes ""), and nothing happens if that field does not exist yet.
	void setValorPesquisaInicial(String valorPesquisaInicial) {
		if (this.paginado) {
			getTxtFiltroPaginado().setValor(valorPesquisaInicial);
		} else {
			if (quickTxtPesquisa == null) {
				return;
			}

			if (valorPesquisaInicial == null) {
				valorPesquisaInicial = "";
			}

			quickTxtPesquisa.setText(valorPesquisaInicial);
		}
	}

	// With executarListenersEmThread set, listeners run on a new thread instead of the caller's.
	protected void executarListenersGrid() {

		if (executarListenersEmThread) {
			new Thread(this::processarListenersGrid).start();
		} else {
			processarListenersGrid();
		}
	}

	// Sends every row to the listeners and writes back their changes. It returns early when no
	// column is visible, no listeners exist, or the table's column count differs from the
	// controller's, as it does during reconfiguration.
	@SuppressWarnings("unchecked")
	private void processarListenersGrid() {

		if (colunasVisiveis <= 0) {
			return;
		}
		if (Util.listNullOrEmpty(unicoTableListeners)) {
			return;
		}

		int offset = gridControler.isUsarCheckbox() ? 1 : 0;
		// With a checkbox, 8 SQL columns require 9 table columns; any other count ends the run.
		if (gridControler.getColunas().size() + offset != table.getColumnCount()) {
			return;
		}

		// Footer cells are emptied first so listeners such as the totals one start from blank
		// values.
		if (tableFooter != null) {

			for (int indice = 0; indice < tableFooter.getColumnCount(); indice++) {

				tableFooter.setValueAt(null, 0, indice);
			}
		}

		for (UnicoTableListener tableListener : unicoTableListeners) {

			tableListener.inicioCarga();
		}

		int quantidadeLinhas = table.getRowCount();

		// In paginated mode a row count that is a multiple of 50 is reduced by 2; e.g. 100 rows
		// are read as 98, and 0 rows give -2 so the loop does not run.
		if (paginado && quantidadeLinhas % 50 == 0) {

			quantidadeLinhas -= 2;
		}

		for (int indiceLinha = 0; indiceLinha < quantidadeLinhas; indiceLinha++) {

			// LinkedHashMap keeps view column order, so an entry's position in the map equals its
			// view column index; the totals listener relies on this.
			Map<String, Object> linha = new LinkedHashMap<>();

			for (int indiceColuna = 0; indiceColuna < table.getColumnCount(); indiceColuna++) {
				String identifier = table.getColumnModel().getColumn(indiceColuna).getIdentifier().toString();

				Object valueAt = table.getValueAt(indiceLinha, indiceColuna);

				linha.put(identifier, valueAt);
			}

			// The snapshot is taken once per row before any listener; after each listener, every
			// value that differs from it is written to the table, including values an earlier
			// listener already wrote.
			Map<String, Object> linhaOld = (LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) linha).clone();

			for (UnicoTableListener tableListener : unicoTableListeners) {

				tableListener.carregaLinha(indiceLinha, linha);

				for (Entry<String, Object> entry : linha.entrySet()) {

					Object value = linhaOld.get(entry.getKey());
					Object value2 = entry.getValue();

					if (value == null && value2 == null || Objects.equals(value, value2)) {
						continue;
					}

					// The key is a column identifier, turned back into a view index to write the
					// changed value and notify the model.
					int indiceColuna = table.getIndexColuna(entry.getKey());
					table.setValueAt(value2, indiceLinha, indiceColuna);

					if (table.getModel() instanceof AbstractTableModel) {

						((AbstractTableModel) table.getModel()).fireTableCellUpdated(indiceLinha, indiceColuna);
					}
				}
			}
		}

		for (UnicoTableListener tableListener : unicoTableListeners) {

			tableListener.finalCarga();
		}
	}

	// Creates the single-row totals footer below the grid and registers the listener that fills
	// it. Must run after createTable, since it reads the table and adds to panelSul. BigDecimal
	// cells use BigDecimalCellRenderer, every cell is light gray, and the width matches the
	// controller's columns plus the checkbox column.
	public void doUseTotalizador(boolean reload) {

		tableFooter = new JTable() {

			public static final long serialVersionUID = 8295511527894106367L;

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {

				TableCellRenderer tableCellRenderer = null;
				Object value = getValueAt(row, column);
				if (value instanceof BigDecimal) {

					tableCellRenderer = (TableCellRenderer) new BigDecimalCellRenderer();
				} else {

					tableCellRenderer = super.getCellRenderer(row, column);
				}
				((Component) tableCellRenderer).setBackground(Color.LIGHT_GRAY);

				return tableCellRenderer;
			}
		};
		tableFooter.setGridColor(Color.LIGHT_GRAY);
		tableFooter.setAutoResizeMode(table.getAutoResizeMode());
		tableFooter.setRowSelectionAllowed(false);
		tableFooter.setFocusable(false);
		tableFooter.setColumnSelectionAllowed(false);
		tableFooter.setFont(new java.awt.Font(table.getFont().getFontName(), 1, 11));

		tableFooter.setModel(new DefaultTableModel(1, gridControler.getColunas().size() + (gridControler.isUsarCheckbox() ? 1 : 0)) {

			public static final long serialVersionUID = 3546826414788643221L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});

		// The totals listener goes first when no listener exists, otherwise second, so it runs
		// before later-added listeners on each load.
		addUnicoTableListener(unicoTableListeners.isEmpty() ? 0 : 1, new UnicoTableListener() {

			@Override
			public void inicioCarga() {

				// In-memory mode sums locally; paginated totals come from the controller in
				// finalCarga.
				if (!paginado) {

					valoresTotalizador = new HashMap<Integer, BigDecimal>();
				}
			}

			@Override
			public void carregaLinha(int linha, Map<String, Object> colunas) {

				if (!paginado) {

					// index counts map entries in view order and becomes the footer column: with a
					// checkbox and columns A and B, a totalizable B has index 2. Non-BigDecimal
					// values are skipped and null adds zero.
					int index = 0;

					for (Entry<String, Object> entry : colunas.entrySet()) {

						if (gridControler.isColunaTotalizavel(entry.getKey())) {

							Object value = colunas.get(entry.getKey());
							if (value != null && !(value instanceof BigDecimal)) {

								index++;
								continue;
							}

							if (value == null) {
								value = BigDecimal.ZERO;
							}

							BigDecimal valorAtual = valoresTotalizador.get(index);
							if (valorAtual == null) {

								valorAtual = BigDecimal.ZERO;
							}

							valorAtual = valorAtual.add((BigDecimal) value);
							valoresTotalizador.put(index, valorAtual);
						}

						index++;
					}
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			public void finalCarga() {

				// Paginated totals are placed by looking up each column name's index in the table.
				if (paginado) {

					Map<String, Object> mapValoresTotalizados = (Map<String, Object>) gridControler.getMapValoresTotalizados();
					for (Entry<String, Object> entry : mapValoresTotalizados.entrySet()) {

						String nomeColuna = entry.getKey();

						int indiceColuna = table.getIndexColuna(nomeColuna);
						tableFooter.setValueAt(entry.getValue(), 0, indiceColuna);
					}

				} else {
					for (Entry<Integer, BigDecimal> entry : valoresTotalizador.entrySet()) {

						tableFooter.setValueAt(entry.getValue(), 0, entry.getKey());
					}
				}
			}
		});

		// The footer has no header and a viewport one row high.
		tableFooter.setTableHeader(null);
		tableFooter.setPreferredScrollableViewportSize(new Dimension(30, tableFooter.getRowHeight()));

		acertarTamanhoColunasTableFooter();

		// Put the table in a scroll pane.
		JScrollPane tableFooterScrollPane = new JScrollPane(tableFooter, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tableFooterScrollPane.setBorder(BorderFactory.createEmptyBorder());
		tableFooterScrollPane.getViewport().setBackground(Color.LIGHT_GRAY);
		panelSul.add(tableFooterScrollPane, XorStringDecoderA.decryptWithFixedKey(""));

		panelSul.setBorder(BorderFactory.createEmptyBorder());

		// reload runs the listeners at once so the footer fills without waiting for the next data
		// change.
		if (reload) {
			executarListenersGrid();
		}
	}

	public UnicoGridModel getModel() {
		return model;
	}

	// Also enables or disables every nested component, recursing through containers.
	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		setEnableToAll(this, enabled);
	}

	private void setEnableToAll(Container container, boolean enabled) {
		for (int indice = 0; indice < container.getComponentCount(); indice++) {
			Component component = container.getComponent(indice);

			if (component != null) {

				UtilDesktop.setEnableComponente(component, enabled);

				if (component instanceof Container) {

					setEnableToAll((Container) component, enabled);
				}
			}
		}
	}

	// Null until the first in-memory load after doUseTotalizador; each load replaces the map.
	public Map<Integer, BigDecimal> getTotais() {
		return valoresTotalizador;
	}

	// Copies max, min, current and preferred widths of each table column to the footer column with
	// the same index; the footer needs at least as many columns as the table.
	final void acertarTamanhoColunasTableFooter() {
		for (int indice = 0; indice < table.getColumnCount(); indice++) {
			TableColumn tableColumn = table.getColumnModel().getColumn(indice);
			this.tableFooter.getColumnModel().getColumn(indice).setMaxWidth(tableColumn.getMaxWidth());
			this.tableFooter.getColumnModel().getColumn(indice).setMinWidth(tableColumn.getMinWidth());
			this.tableFooter.getColumnModel().getColumn(indice).setWidth(tableColumn.getWidth());
			this.tableFooter.getColumnModel().getColumn(indice).setPreferredWidth(tableColumn.getPreferredWidth());
		}
	}

	// Shows a column at its configured width or hides it at zero width. The width comes from the
	// SQL column whose name matches ignoring case, or 100 if none does. Returns without action for
	// a null name or before the table exists; an unknown identifier makes getColumnIndex throw.
	void setColunaVisivel(String coluna, boolean visivel) {

		if (coluna == null) {
			return;
		}

		if (table == null) {
			return;
		}

		TableColumn tableColumn = table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex(coluna));

		if (tableColumn == null) {
			return;
		}

		int width = 100;

		for (ColunaSQL colunaSQL : gridControler.getColunas()) {

			if (colunaSQL.getNome().equalsIgnoreCase(coluna)) {
				width = colunaSQL.getTamanho();
				break;
			}
		}

		tableColumn.setMaxWidth(visivel ? width : 0);
		tableColumn.setMinWidth(visivel ? width : 0);
		tableColumn.setPreferredWidth(visivel ? width : 0);
	}

	public void setConfiguradorTableCellRenderer(UnicoConfiguradorTableCellRenderer configuradorTableCellRenderer) {
		this.configuradorTableCellRenderer = configuradorTableCellRenderer;
	}

	private List<UnicoTableListener> getUnicoTableListeners() {
		return unicoTableListeners;
	}

	// Inserts at the given position, which must be between 0 and the current listener count.
	public void addUnicoTableListener(int index, UnicoTableListener unicoTableListener) {
		this.unicoTableListeners.add(index, unicoTableListener);
	}

	public void addUnicoTableListener(UnicoTableListener unicoTableListener) {
		this.unicoTableListeners.add(unicoTableListener);
	}

	public void setNameComponentPesquisa(String nome) {

		if (!paginado) {
			getQuickTxtPesquisa().getTextField().setName(nome);
		} else {
			getTxtPesquisa().setName(nome);
		}
	}

	// Lazily built with the controller's columns; 150 pixels wide on screens up to 1280 pixels
	// wide, otherwise 220. Enter applies the filter and, unless setFocoTablePaginadoEnter(false)
	// was called, moves focus to the table; Down always moves focus to the table.
	private UnicoTextFieldFiltroPaginado getTxtFiltroPaginado() {

		if (txtFiltroPaginado == null) {

			txtFiltroPaginado = new UnicoTextFieldFiltroPaginado();
			txtFiltroPaginado.setColunas(gridControler.getColunas());

			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280) {
				txtFiltroPaginado.setPreferredSize(new Dimension(150, 20));
			} else {
				txtFiltroPaginado.setPreferredSize(new Dimension(220, 20));
			}

			txtFiltroPaginado.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent evento) {

					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						getAcaoFiltroGridPaginado().actionPerformed(null);

						if (focoTablePaginadoEnter) {
							focarTable();
						}
					}

					if (evento.getKeyCode() == KeyEvent.VK_DOWN) {
						focarTable();
					}
				}
			});
		}
		return txtFiltroPaginado;
	}

	// Selects the first row when there is one, then focuses the table.
	public void focarTable() {

		if (table.getRowCount() > 0) {

			table.setRowSelectionInterval(0, 0);
		}

		table.requestFocus();
	}

	// Lazily built in-memory search field with wildcard matching, accent-insensitive comparison
	// and a per-row record of matched pieces. It is first called only after model exists, since
	// setTableModel wraps it. Enter or Down moves focus to the table's first row.
	public QuickTableFilterField getQuickTxtPesquisa() {

		if (quickTxtPesquisa == null) {
			quickTxtPesquisa = new QuickTableFilterField() {

				public static final long serialVersionUID = -1794043594969469472L;

				// Row index to the one-or-more pieces already found in that row's cells; emptied
				// at the start of each applyFilter, so matches gather across the columns of a row
				// within one pass.
				private Map<Integer, Map<String, Boolean>> resultados = new HashMap<Integer, Map<String, Boolean>>();

				@Override
				public void applyFilter(String text) {
					resultados.clear();
					super.applyFilter(text);
					int row = table.getSelectedRow();
					if (row == -1) {
						row = 0;
					}

					atualizaLabelRegistros(row);
					executarListenersGrid();
				}

				@Override
				protected boolean compare(String text, String filterText) {
					// With wildcards on, the text matches if it contains any non-empty piece of
					// the split filter; otherwise the default comparison decides.
					if (quickTxtPesquisa.isWildcardEnabled()){
						String[] expressao = getExpressao(filterText);

						if (expressao != null) {

							for (String parteExpressao : expressao) {

								if (parteExpressao != null && !parteExpressao.isEmpty() && text.contains(parteExpressao)) {
									return true;
								}
							}

						}
					}

					return super.compare(text, filterText);
				}

				// Checks the quantifier characters in a fixed order, one-or-more, then
				// zero-or-more, then zero-or-one, and splits on the first one present; returns
				// null when the filter has none.
				private String[] getExpressao(String filterTexto) {
					String opcionalUnico = Character.toString(quickTxtPesquisa.getWildcardSupport().getOneOrMoreQuantifier());
					String opcionalZeroOuN = Character.toString(quickTxtPesquisa.getWildcardSupport().getZeroOrMoreQuantifier());
					String opcionalZeroOuUm = Character.toString(quickTxtPesquisa.getWildcardSupport().getZeroOrOneQuantifier());
					String[] expressao = null;

					if (filterTexto.contains(opcionalUnico)) {
						expressao = filterTexto.split(String.format(XorStringDecoderA.decryptWithFixedKey(""), opcionalUnico));
					} else if (filterTexto.contains(opcionalZeroOuN)) {
						expressao = filterTexto.split(String.format(XorStringDecoderA.decryptWithFixedKey(""), opcionalZeroOuN));
					} else if (filterTexto.contains(opcionalZeroOuUm)){
						expressao = filterTexto.split(String.format(XorStringDecoderA.decryptWithFixedKey(""), opcionalZeroOuUm));
					}

					return expressao;
				}

				@Override
				protected boolean compare(Object object, String filterText, int row, int column) {
					// Cell and filter text are both stripped of accents, so letters with and
					// without accents match each other.
					String cellText = String.valueOf(object);

					cellText = Util.removerAcentosPesquisa(cellText);
					filterText = Util.removerAcentosPesquisa(filterText);

					// When the cell contains both marker strings, the filter text is replaced by
					// the result of Util.isCPFCNPJ.
					filterText = cellText.contains(XorStringDecoderA.decryptWithFixedKey("")) && cellText.contains(XorStringDecoderA.decryptWithFixedKey(""))
							? Util.isCPFCNPJ(filterText) : filterText;

					if (quickTxtPesquisa.isWildcardEnabled()){
						String opcionalUnico = Character.toString(quickTxtPesquisa.getWildcardSupport().getOneOrMoreQuantifier());
						String opcionalZeroOuN = Character.toString(quickTxtPesquisa.getWildcardSupport().getZeroOrMoreQuantifier());

						String[] expressao = getExpressao(filterText);

						if (expressao != null) {

							// A zero-or-more filter that splits into one piece matches when the
							// cell contains that piece.
							if (expressao.length == 1 && filterText.contains(opcionalZeroOuN)) {

								for (String parteExpressao : expressao) {

									if (!Util.stringNullOrEmpty(parteExpressao) && cellText.contains(parteExpressao)) {
										return true;
									}
								}
							}

							else if (filterText.contains(opcionalUnico)) {
								int tamanham = 0;
								for (String parteExpressao : expressao) {
									if (Util.stringNullOrEmpty(parteExpressao) == false) {
										String string = cellText.toUpperCase();
										tamanham++;
										if (string.contains(parteExpressao.toUpperCase())) {
											if (resultados.get(row) == null) {
												Map<String, Boolean> hash = new HashMap<String, Boolean>();
												hash.put(parteExpressao, true);
												resultados.put(row, hash);
											} else {
												Map<String, Boolean> madExpressoes = resultados.get(row);
												madExpressoes.put(parteExpressao, true);
												resultados.put(row, madExpressoes);
											}
										}
									}

								}
								if (resultados.get(row) != null && resultados.get(row).size() == tamanham) {
									return true;
								} else {
									return false;
								}
							}
						}
					}
					// Any other case uses JIDE's comparison on the accent-stripped texts.
					return super.compare(cellText, filterText, row, column);
				}

				// Focus requests go to the inner text field, so focusing the panel puts the caret
				// in the search box.
				@Override
				public void requestFocus() {
					getTextField().requestFocus();
				}

				@Override
				public boolean requestFocusInWindow() {
					return getTextField().requestFocusInWindow();
				}
			};
			quickTxtPesquisa.setTableModel(this.model);

			quickTxtPesquisa.setWildcardEnabled(true);
			quickTxtPesquisa.setObjectConverterManagerEnabled(true);

			if (dimensionTxtPesquisa != null) {

				// A size from setSizePesquisaRapida wins; otherwise the 1024-wide screen size
				// applies.
				quickTxtPesquisa.setPreferredSize(dimensionTxtPesquisa);
			} else if(UtilDesktop.isResolucao1024X728()){

				quickTxtPesquisa.setPreferredSize(new Dimension(100, 23));
			}

			quickTxtPesquisa.getTextField().addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent evento) {
					if ((evento.getKeyCode() == KeyEvent.VK_DOWN) && (table != null)) {
						table.requestFocus();
						if (table.getRowCount() > 0) {
							table.setRowSelectionInterval(0, 0);
						}
					}

				}
			});

			quickTxtPesquisa.getTextField().addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						if (table.getRowCount() > 0) {
							table.setRowSelectionInterval(0, 0);
						}
						table.requestFocus();
					}
				}
			});
		}
		return quickTxtPesquisa;
	}

	// Lazily built; 80 pixels wide at 1024-wide resolution, 180 otherwise.
	private UnicoTextField getTxtPesquisa() {

		if (txtPesquisa == null) {

			txtPesquisa = new UnicoTextField(1024, XorStringDecoderA.decryptWithFixedKey(""));
			txtPesquisa.setPularCampoComEnter(false);

			if (UtilDesktop.isResolucao1024X728()) {
				txtPesquisa.setPreferredSize(new Dimension(80, 23));
			} else {
				txtPesquisa.setPreferredSize(new Dimension(180, 23));
			}
		}

		return txtPesquisa;
	}

	// Counts rows of the table's own model, which in in-memory mode is the filtered display model,
	// so the total reflects the filter.
	private void atualizaLabelRegistros(int registroAtual) {

		if (!paginado) {

			getLabelRegistros().setText(registroAtual + XorStringDecoderA.decryptWithFixedKey("") + table.getModel().getRowCount());
		}
	}

	protected JideLabel getLabelRegistros() {

		if (labelRegistros == null) {
			// Reads model, so it must not be called before initTable creates the model.
			labelRegistros = new JideLabel(XorStringDecoderA.decryptWithFixedKey("") + model.getRowCount());
			labelRegistros.setFont(new Font(labelRegistros.getFont().getName(), java.awt.Font.BOLD, 12));
		}

		return labelRegistros;
	}

	public JTextField getTextFieldPesquisa() {

		if (!paginado) {
			return getQuickTxtPesquisa().getTextField();
		} else {
			return getTxtPesquisa();
		}
	}

	public Component getCampoPesquisaRapida() {

		if (!paginado) {
			return getQuickTxtPesquisa();
		} else {
			return getTxtFiltroPaginado();
		}
	}

	@Override
	public String getTabela() {

		return gridControler.getRegraNegocio().getTabela();
	}

	public void addComponenteCabecalho(Component componente) {

		addComponenteCabecalho(componente, -1);
	}

	public void addComponenteCabecalho(Component componente, int index) {

		getPanelCabecalho().add(componente, index);
	}

	private void removeComponentCabecalho(Component componente) {
		getPanelCabecalho().remove(componente);
	}

	public void addComponenteRodape(Component componente) {

		panelRodape.add(componente);
	}

	public String getAliasTabela() {
		return gridControler.getAliasTabela();
	}

	@Override
	public UnicoTable getTable() {
		return table;
	}

	public JTable getTableFooter() {
		return tableFooter;
	}

	public boolean isLinhaSelecionada() {
		if (table.getSelectedRow() != -1) {
			return true;
		}

		return false;
	}

	// Reads the table's model at the selected row and the given model column; returns null with no
	// selection. The cast is unchecked.
	public <E> E getValorFromLinhaSelecionada(int indice) {
		if (isLinhaSelecionada()) {
			return (E) table.getModel().getValueAt(table.getSelectedRow(), indice);
		} else {
			return null;
		}
	}

	// Returns null when the column name is unknown (getColumnIndex throws) or the table is
	// missing; the view index is converted to a model index first.
	public Object getValorFromLinhaSelecionadaObject(String nomeColuna) {

		try {
			int colunaAtiva = table.getColumnModel().getColumnIndex(nomeColuna);
			return getValorFromLinhaSelecionada(table.convertColumnIndexToModel(colunaAtiva));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getValorFromLinhaSelecionadaString(String nomeColuna) {

		try {
			int colunaAtiva = table.getColumnModel().getColumnIndex(nomeColuna);
			return Util.all2Atring(getValorFromLinhaSelecionada(table.convertColumnIndexToModel(colunaAtiva)));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	// BigDecimal values are converted with longValue, dropping any fraction; other values are cast
	// to Long, and null stays null.
	public Long getValorFromLinhaSelecionadaLong(String nomeColuna) {

		try {

			int colunaAtiva = table.getColumnModel().getColumnIndex(nomeColuna);

			Object valor = getValorFromLinhaSelecionada(table.convertColumnIndexToModel(colunaAtiva));

			if (valor instanceof BigDecimal) {

				return ((BigDecimal) valor).longValue();
			}

			return (Long) valor;

		} catch (IllegalArgumentException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	// Returns -1 for an unknown column or an empty value: with no selection, unboxing the null
	// result throws NullPointerException, which is caught.
	public int getValorFromLinhaSelecionadaInt(String nomeColuna) {

		try {

			int colunaAtiva = table.getColumnModel().getColumnIndex(nomeColuna);

			Object valor = getValorFromLinhaSelecionada(table.convertColumnIndexToModel(colunaAtiva));

			if (valor instanceof BigDecimal) {

				return ((BigDecimal) valor).intValue();
			} else {
				return (Integer) valor;
			}
		} catch (IllegalArgumentException e) {
			return -1;
		} catch (NullPointerException e) {
			return -1;
		}
	}

	// Does nothing before the model exists. Otherwise re-customizes the columns, reloads,
	// optionally focuses the search field and runs the listeners.
	public void atualizaTabela(boolean focarPesquisa) {

		if (model != null) {
			atualizaColunasSQL(getGridControler().getColunas());
			model.atualizarDados();

			if (focarPesquisa) {
				UtilDesktop.setFocoNoComponente(getCampoPesquisaRapida());
			}

			executarListenersGrid();
		}
	}

	public void atualizaTabela() {
		atualizaTabela(true);
	}

	// Clears whichever filter widgets were built, chosen by paginadoOriginal. In-memory: header
	// filters, search text and display filters. Paginated: notifies extra listeners, empties all
	// condition lists and the controller's conditions, empties the field and resets the icon. Both
	// reload afterwards.
	@SuppressWarnings("unchecked")
	public void limparFiltro() {

		if (!paginadoOriginal) {

			header.clearFilters();
			getQuickTxtPesquisa().setText(null);
			getQuickTxtPesquisa().getDisplayTableModel().clearFilters();

			atualizaTabela();
		} else {

			for (UnicoTablePaginadoLimparFiltroListener listner : getListnersLimparFiltroPaginadoExtra()) {

				listner.limparFiltro();
			}

			condicoesFiltroAvancado.clear();
			condicoesFiltroRapido.clear();

			listaFiltrosGridPaginada.clear();

			gridControler.limparCondicoesPaginado();

			getTxtFiltroPaginado().setValor("");
			getBtnFiltroAvancado().setIcone(IconesFactory.Botoes.FILTRO_AVANCADO_LIMPO);
			atualizaTabela();
		}
	}

	// Reloads the grid and focuses the search field; initTable binds F5 to this action.
	public UnicoButton getBtnRefresh() {
		if (btnRefresh == null) {
			btnRefresh = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
			btnRefresh.setName(XorStringDecoderA.decryptWithFixedKey(""));
			btnRefresh.setFocusable(false);
			btnRefresh.addActionListener(evt -> atualizaTabela());
		}
		return btnRefresh;
	}

	@Override
	protected void finalize() {
		unicoTableListeners.clear();

		unicoTableListeners = null;
		configuradorTableCellRenderer = null;
	}

	// Passes the customizer on to the column popup when it already exists; otherwise initTable
	// passes it on when the popup is created.
	public void setCustomizadorJanelaConfiguracaoGrid(CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid) {
		this.customizadorJanelaConfiguracaoGrid = customizadorJanelaConfiguracaoGrid;

		if (this.configuradorColunaPopupMenuCustomizer != null) {

			this.configuradorColunaPopupMenuCustomizer.setCustomizadorJanelaConfiguracaoGrid(customizadorJanelaConfiguracaoGrid);
		}
	}

	public UnicoConfiguradorColunaPopupMenuCustomizer2 getUnicoConfiguradorColunaPopupMenuCustomizer() {
		return configuradorColunaPopupMenuCustomizer;
	}

	public boolean isPaginado() {
		return paginado;
	}

	public void setPaginado(boolean paginado) {
		this.paginado = paginado;
	}

	public Map<String, TableCellRenderer> getMapRenderer() {

		if (mapRenderer == null) {
			mapRenderer = new HashMap<String, TableCellRenderer>();
		}

		return mapRenderer;
	}

	// Gets the controller from the rule for the current session and links the rule back to it;
	// must precede createTable.
	public void setRegraNegocio(RN regraNegocio) {

		this.gridControler = regraNegocio.getGrid(Contexto.getInstance().getSessao());

		this.gridControler.setRegraNegocio(regraNegocio);
	}

	// Also points an existing model at the new controller.
	public void setGridControler(GridControler<RN> gridControler) {

		this.gridControler = gridControler;

		if (this.model != null) {

			this.model.setGridControler(gridControler);
		}
	}

	public GridControler<RN> getGridControler() {
		return gridControler;
	}

	// Empty list before the model exists.
	public List<LinkedHashMap<String, Object>> getLinhasMarcadas() {

		if (this.model != null) {

			return this.model.getLinhasMarcadas();
		}

		return new ArrayList<>();
	}

	public List<Long> getIdsSelecionados(String nomeColunaId) {

		return this.model.getIdsSelecionados(nomeColunaId);
	}

	// Must follow createTable. Finds the checkbox column by the empty identifier set in
	// configuraColunasTable and casts its header renderer to UnicoCheckboxTableHeader.
	public void setMarcaLinhaListener(UnicoMarcaLinhaGridListener ml) {

		if (this.gridControler.isUsarCheckbox()) {

			for (int i = 0; i < table.getColumnCount(); i++) {

				if (table.getColumnModel().getColumn(i).getIdentifier().equals("")) {

					((UnicoCheckboxTableHeader) table.getColumnModel().getColumn(i).getHeaderRenderer()).setMarcaLinhaGrid(ml);
				}
			}
		}
	}

	@Override
	public List<ColunaSQL> getColunasSQL() {
		return this.gridControler.getColunas();
	}

	public AutoFilterTableHeader getHeader() {
		return this.header;
	}

	protected void setExecutarListenersEmThread(boolean executarListenersEmThread) {

		this.executarListenersEmThread = executarListenersEmThread;
	}

	private List<br.telnerio.commons.core.sql.model.Coluna> getColunasCustomozavel() {
		return colunasCustomozavel;
	}

	public void setColunasCustomizavel(List<br.telnerio.commons.core.sql.model.Coluna> colunasCustomizavel) {
		this.colunasCustomozavel = colunasCustomizavel;
	}

	public void setUtilizarAtualizarColunas(boolean utilizarAtualizarColunas) {
		this.utilizarAtualizarColunas = utilizarAtualizarColunas;
	}

	public List<UnicoTablePaginadoLimparFiltroListener> getListnersLimparFiltroPaginadoExtra() {

		if (listnersLimparFiltroPaginadoExtra == null) {

			listnersLimparFiltroPaginadoExtra = new ArrayList<>();
		}

		return listnersLimparFiltroPaginadoExtra;
	}

	public List<UnicoTablePaginadoCondicaoListener> getListnersCondicaoFiltroPaginadoExtra() {

		if (listnersCondicaoFiltroPaginadoExtra == null) {

			listnersCondicaoFiltroPaginadoExtra = new ArrayList<>();
		}

		return listnersCondicaoFiltroPaginadoExtra;
	}

	public void setFocoTablePaginadoEnter(boolean focoTablePaginadoEnter) {

		this.focoTablePaginadoEnter = focoTablePaginadoEnter;
	}

	public void setBackgroundCellRenderer(Color backgroundCellRenderer) {

		this.backgroundCellRenderer = backgroundCellRenderer;
	}

	// Kept for a search field not built yet and applied at once to an existing one.
	public void setSizePesquisaRapida(Dimension d) {

		this.dimensionTxtPesquisa = d;
		if(d != null && this.quickTxtPesquisa != null){
			this.quickTxtPesquisa.setPreferredSize(d);
		}

	}

	public void selecionarTodos() {

		if (model != null) {
			model.selecionarTodos();
		}
	}

	// Acessores estáticos dos campos para as classes auxiliares do pacote.
	static UnicoTable getTableDoPanel(UnicoTablePanel panel) {
		return panel.table;
	}

	static Color getBackgroundCellRenderer(UnicoTablePanel panel) {
		return panel.backgroundCellRenderer;
	}

	static UnicoConfiguradorTableCellRenderer getConfiguradorTableCellRenderer(UnicoTablePanel panel) {
		return panel.configuradorTableCellRenderer;
	}

	static GridControler getGridControlerDoPanel(UnicoTablePanel panel) {
		return panel.gridControler;
	}

	static JTable getTableFooterDoPanel(UnicoTablePanel panel) {
		return panel.tableFooter;
	}

	// Returns the value it stored, so it can be used inline.
	static boolean setGridAlterada(UnicoTablePanel panel, boolean gridAlterada) {
		panel.gridAlterada = gridAlterada;
		return gridAlterada;
	}

}
