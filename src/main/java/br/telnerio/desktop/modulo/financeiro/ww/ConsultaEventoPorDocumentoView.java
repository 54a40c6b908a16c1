/*
 * Builds a Swing panel that lists the financial events tied to one document and shows the related
 * documents and postings of whichever event is selected. The constructor lays out the screen first
 * and then, if a FinanceiroDado was given, fills the event table from FinanceiroDadoRN. Selecting
 * an event row reads lists out of that row's map and pushes them into the detail tables of the
 * tabbed pane. Each tab is enabled only when its list has rows. Every table is created lazily by
 * its getter and cached in a field, so the layout code and the selection listener always work on
 * the same instances.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class ConsultaEventoPorDocumentoView extends UnicoFormPanel {
	
	public static final long serialVersionUID = 4725205155698958666L;
	
	/**
	 * When this is null, the document field stays editable, carregarDados loads nothing and the
	 * orders tab is never added.
	 */
	private FinanceiroDado financeiro;
	private UnicoTextField editDocumento;
	
	private UnicoTable<HashMap<String, Object>> tablePedidos;
	private UnicoTable<HashMap<String, Object>> tableEventos;
	private UnicoTable<HashMap<String, Object>> tableOrigem;
	private UnicoTable<HashMap<String, Object>> tableDocumentosIncluidos;
	private UnicoTable<HashMap<String, Object>> tableDocumentosEndossados;
	private UnicoTable<FinanceiroLancamento> tableLancamentosFinanceiro;
	private UnicoTable<ContaCorrenteLancamento> tableLancamentosCaixa;
	
	/**
	 * Assigned in initComponents and read by the selection listener. This works because rows only
	 * appear after carregarDados, which runs after the layout is built.
	 */
	private UnicoFormPanel tabbedPane;

	/**
	 * Delegates with a null document, giving an empty view whose document field the user can type
	 * into.
	 */
	public ConsultaEventoPorDocumentoView() {
		this(null);
	}

	public ConsultaEventoPorDocumentoView(FinanceiroDado financeiro) {
		this.financeiro = financeiro;

		// Order matters here. carregarDados writes into the document field and the event table,
		// and the listener it can trigger needs tabbedPane, which only exists after
		// initComponents.
		initComponents();
		carregarDados();
	}

	
	/**
	 * Stacks three areas vertically: the search form, the event table and a tabbed pane with one
	 * detail table per tab. Each table comes from its lazy getter, which is also where the event
	 * table gets its selection listener.
	 */
	public void initComponents() {
		UnicoForm panelSearch = new UnicoForm();
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		UnicoTableBotoesPanel panelTableOrigens = new UnicoTableBotoesPanel();
		UnicoTableBotoesPanel panelTableIncluidos = new UnicoTableBotoesPanel();
		UnicoTableBotoesPanel panelTableLancFinanceiro= new UnicoTableBotoesPanel();
		UnicoTableBotoesPanel panelTableLancCaixa = new UnicoTableBotoesPanel();
		UnicoTableBotoesPanel panelTableLancPedidos = new UnicoTableBotoesPanel();
		
		// dados do filtro
		panelSearch.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDocumento(), 50, false, true);

		// The event area is 150 high and every detail area is 300 high. The detail areas are 1024
		// wide to match the column widths summed below; the orders area is only 400 wide.
		panelTable.setPreferredSize(new Dimension(1024, 150));
		panelTable.setTable(getTableEventos(), 22, 30);
		
		panelTableOrigens.setPreferredSize(new Dimension(1024, 300));
		panelTableOrigens.setTable(getTableOrigem(), 22, 30);
		
		panelTableIncluidos.setPreferredSize(new Dimension(1024, 300));
		panelTableIncluidos.setTable(getTableDocumentosIncluidos(), 22, 30);
		
		panelTableLancFinanceiro.setPreferredSize(new Dimension(1024, 300));
		panelTableLancFinanceiro.setTable(getTableLancamentosFinanceiro(), 22, 30);
		
		panelTableLancCaixa.setPreferredSize(new Dimension(1024, 300));
		panelTableLancCaixa.setTable(getTableLancamentosCaixa(), 22, 30);
		
		panelTableLancPedidos.setPreferredSize(new Dimension(400, 300));
		panelTableLancPedidos.setTable(getTablePedidos(), 22, 30);

		
		// The first tab comes from the UnicoFormPanel constructor; each later tab is opened with
		// addNovaTab before its panel is added.
		tabbedPane = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		tabbedPane.add(XorStringDecoderA.decode(""), panelTableOrigens, true);
		
		tabbedPane.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		tabbedPane.add(XorStringDecoderA.decode(""), panelTableIncluidos, true);
		
		UnicoTableBotoesPanel panelTableEndossados = new UnicoTableBotoesPanel();
		panelTableEndossados.setPreferredSize(new Dimension(1024, 300));
		// Unlike the other detail panels, this one uses the setTable overload without the two
		// numeric arguments.
		panelTableEndossados.setTable(getTableDocumentosEndossados());
		
		tabbedPane.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		tabbedPane.add(XorStringDecoderA.decode(""), panelTableEndossados, true);
		
		tabbedPane.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		tabbedPane.add(XorStringDecoderA.decode(""), panelTableLancFinanceiro, true);
		
		tabbedPane.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		tabbedPane.add(XorStringDecoderA.decode(""), panelTableLancCaixa, true);
		
		// The orders tab exists only for a preloaded document whose tipo matches one value.
		// Otherwise panelTableLancPedidos is built but never shown, although the listener still
		// fills its table.
		if(financeiro != null && financeiro.getTipo().equals(XorStringDecoderA.decode(""))) {
			tabbedPane.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			tabbedPane.add(XorStringDecoderA.decode(""), panelTableLancPedidos, true);
		}

		add(XorStringDecoderA.decode(""), panelSearch, true);
		add(XorStringDecoderA.decode(""), panelTable, true);
		add(XorStringDecoderA.decode(""), tabbedPane, true);

		// Runs once, after every component has been added to this panel and to the tabbed pane.
		packAllForms();
	}

	
	/**
	 * The field is enabled only when no document was passed in, so a preloaded view shows its
	 * document read-only.
	 */
	public UnicoTextField getEditDocumento() {
		if (editDocumento == null) {
			editDocumento = new UnicoTextField(50, XorStringDecoderA.decode("") );
			editDocumento.setEnabled(financeiro == null);
		}
		return editDocumento;
	}
	
	/**
	 * Shares the eight-column document layout with the included and endorsed tables. With
	 * AUTO_RESIZE_OFF the 1104 pixels of fixed widths are kept inside an 800-wide viewport instead
	 * of being squeezed to fit.
	 */
	public UnicoTable<HashMap<String, Object>> getTableOrigem() {
		if (tableOrigem == null) {
			tableOrigem = new UnicoTable<HashMap<String, Object>>(getColunasDocumentos());
			tableOrigem.setPreferredScrollableViewportSize(new Dimension(800, 300));
			tableOrigem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}

		return tableOrigem;
	}
	
	public UnicoTable<HashMap<String, Object>> getTableEventos() {
		if (tableEventos == null) {
			tableEventos = new UnicoTable<HashMap<String, Object>>(getColunasEventos());
			// Every detail table and tab state is driven from this listener. Nothing else in the
			// class fills the detail tables.
			tableEventos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					int row = tableEventos.getSelectedRow();
					// A negative row means nothing is selected; returning leaves the detail tables
					// showing the previous event.
					if(row < 0) {
						return;
					}

					// The selected row index is used directly as an index into the event source
					// list.
					HashMap<String, Object> mapDados = tableEventos.getFonteDados().get(row);
					
					if(mapDados == null)
						return;

					// These casts are unchecked, so a map value of another type only fails when
					// the cast list is used. A missing key yields null, which the tab checks below
					// treat as empty.
					List<FinanceiroLancamento> financeiro = (List<FinanceiroLancamento>) mapDados.get(XorStringDecoderA.decode(""));
					List<ContaCorrenteLancamento> lancCaixa = (List<ContaCorrenteLancamento>) mapDados.get(XorStringDecoderA.decode(""));
					
					getTableOrigem().setFonteDados((List<HashMap<String, Object>>)mapDados.get(XorStringDecoderA.decode("")));
					getTableDocumentosEndossados().setFonteDados((List<HashMap<String, Object>>)mapDados.get(XorStringDecoderA.decode("")));
					getTableDocumentosIncluidos().setFonteDados((List<HashMap<String, Object>>)mapDados.get(XorStringDecoderA.decode("")));
					getTableLancamentosFinanceiro().setFonteDados(financeiro);
					getTableLancamentosCaixa().setFonteDados(lancCaixa);
					getTablePedidos().setFonteDados((List<HashMap<String, Object>>)mapDados.get(XorStringDecoderA.decode("")));

					// Every table is refreshed only after all six sources have been replaced.
					getTableOrigem().fireTableDataChanged();
					getTableDocumentosIncluidos().fireTableDataChanged();
					getTableDocumentosEndossados().fireTableDataChanged();
					getTableLancamentosFinanceiro().fireTableDataChanged();
					getTableLancamentosCaixa().fireTableDataChanged();
					getTablePedidos().fireTableDataChanged();
					
					// A tab is enabled only when its list is neither null nor empty. For example,
					// an event whose map has no endorsed documents leaves that tab greyed out.
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTableDocumentosIncluidos().getFonteDados()));
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTableOrigem().getFonteDados()));
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTablePedidos().getFonteDados()));
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTableLancamentosFinanceiro().getFonteDados()));
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTableDocumentosEndossados().getFonteDados()));
					tabbedPane.setTabEnabled(XorStringDecoderA.decode(""), !Util.listNullOrEmpty(getTableLancamentosCaixa().getFonteDados()));
					
					// The event type stored in the map picks which tab title changes. CADASTRO and
					// BAIXA each depend on the included-documents list; any other type depends on
					// the origin list. A title is changed only when that list has rows, so a title
					// set by an earlier selection is not reverted here.
					if(TipoEventoFinanceiro.CADASTRO.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						if(!Util.listNullOrEmpty(getTableDocumentosIncluidos().getFonteDados()))
							tabbedPane.setTabTitle(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					else if(TipoEventoFinanceiro.BAIXA.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						if(!Util.listNullOrEmpty(getTableDocumentosIncluidos().getFonteDados()))
							tabbedPane.setTabTitle(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					else {
						if(!Util.listNullOrEmpty(getTableOrigem().getFonteDados()))
							tabbedPane.setTabTitle(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}

		return tableEventos;
	}
	
	/**
	 * Uses the same document columns as the origin table but keeps the default auto-resize mode.
	 */
	public UnicoTable<HashMap<String, Object>> getTableDocumentosIncluidos() {
		if (tableDocumentosIncluidos == null) {
			tableDocumentosIncluidos = new UnicoTable<HashMap<String, Object>>(getColunasDocumentos());
		}
		
		return tableDocumentosIncluidos;
	}

	/**
	 * Gets a fresh copy of the document columns, so no column objects are shared with the other
	 * document tables.
	 */
	public UnicoTable<HashMap<String, Object>> getTableDocumentosEndossados() {
		if (tableDocumentosEndossados == null) {
			tableDocumentosEndossados = new UnicoTable<HashMap<String, Object>>(getColunasDocumentos());
		}
		
		return tableDocumentosEndossados;
	}

	/**
	 * Only table built on the three-column orders layout.
	 */
	public UnicoTable<HashMap<String, Object>> getTablePedidos() {
		if (tablePedidos == null) {
			tablePedidos = new UnicoTable<HashMap<String, Object>>(getColunasPedidos());
		}
		
		return tablePedidos;
	}
	
	/**
	 * Rows are FinanceiroLancamento objects rather than maps; they come straight from a list
	 * stored in the event map.
	 */
	public UnicoTable<FinanceiroLancamento> getTableLancamentosFinanceiro() {
		if(tableLancamentosFinanceiro == null) {
			tableLancamentosFinanceiro = new UnicoTable<FinanceiroLancamento>(getColunasLancamentosFinanceiro());
		}
		
		return tableLancamentosFinanceiro;
	}
	
	/**
	 * Rows are ContaCorrenteLancamento objects, taken from the event map like the financial
	 * postings.
	 */
	public UnicoTable<ContaCorrenteLancamento> getTableLancamentosCaixa() {
		if(tableLancamentosCaixa == null) {
			tableLancamentosCaixa = new UnicoTable<ContaCorrenteLancamento>(getColunasLancamentosCaixa());
		}
		
		return tableLancamentosCaixa;
	}
	
	/**
	 * Three columns without fixed widths; the second uses a date renderer and the third a
	 * BigDecimalCellRenderer built with 2.
	 */
	private List<UnicoTableModelTwoColuna> getColunasPedidos(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
		return list;
	}
	
	/**
	 * Eight columns whose widths add up to 155 + 100 + 350 + 3 × 100 + 99 + 100 = 1104. Three of
	 * them use date renderers and one uses a BigDecimalCellRenderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDocumentos() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 155));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 350));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 99, new BigDecimalCellRenderer(2)));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

 		return list;
	}
	
	/**
	 * Nine columns without widths. The third uses a LocalDateTimeCellRenderer, unlike the plain
	 * date renderer of the second.
	 */
	private List<UnicoTableModelTwoColuna> getColunasEventos(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateTimeCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

 		return list;
	}
	
	
	private List<UnicoTableModelTwoColuna> getColunasLancamentosFinanceiro() {
		// One renderer instance of each kind is shared across several columns. The widths add up
		// to 144 + 2 × 80 + 4 × 100 + 4 × 80 = 1024, matching the panel width.
		BigDecimalCellRenderer cellRenderer = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer dateCellRenderer = new LocalDateCellRenderer("");
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 144));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dateCellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dateCellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));

 		return list;
	}
	
	/**
	 * Five columns whose widths add up to 324 + 100 + 40 + 110 + 450 = 1024, the same width as the
	 * panel.
	 */
	private List<UnicoTableModelTwoColuna> getColunasLancamentosCaixa() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 324));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110, new BigDecimalCellRenderer(2)));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 450));

 		return list;
	}

	public void carregarDados() {
		// sem documento informado nada a carregar
		if (financeiro == null) {
			return;
		}
		// Shows the preloaded document in the search field, which getEditDocumento disabled for
		// this case.
		this.getEditDocumento().setText(financeiro.getDocumento());
		// Each element returned by buscarDadosReferencia is one event map, and the listener reads
		// its detail lists by key.
		this.getTableEventos().setFonteDados(FinanceiroDadoRN.getInstance().buscarDadosReferencia(financeiro));
		// No row is selected after loading, so the detail tables stay empty until the user picks
		// an event.
		this.getTableEventos().fireTableDataChanged();
	}
}
