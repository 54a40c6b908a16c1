/*
 * Shows the tax discrepancies found while importing an NF-e XML as up to four tabbed tables (ICMS,
 * ICMS ST, IPI and PIS/COFINS). The user picks a resolution action for each row, and a CST for the
 * IPI and PIS/COFINS rows. setCriticas filters the incoming items into per-table row maps and
 * rebuilds the tabs so that only tables with rows stay visible. Combo editors with focus listeners
 * copy a choice made on row 0 to the other rows. validaCriticas checks the choices and
 * getCriticasTratadas writes them back onto the same item objects the rows were built from.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Form panel whose tables are created lazily by their getters and share row maps of type
 * HashMap<String, Object>. Each row map keeps a reference to its source item next to the display
 * values.
 */
public class PanelImportarXmlTributacaoNfe extends UnicoFormPanel<AbstractPojo> {
	/**
	 * Each table is built on first access by its getter, so every method reads it through the
	 * getter rather than the field.
	 */
	private UnicoTable<HashMap<String, Object>> tableIcms;
	private UnicoTable<HashMap<String, Object>> tableIpi;
	private UnicoTable<HashMap<String, Object>> tableIcmsSt;
	private UnicoTable<HashMap<String, Object>> tablePisCofins;
	private UnicoTableBotoesPanel panelIcms;
	private UnicoTableBotoesPanel panelIpi;
	private UnicoTableBotoesPanel panelIcmsSt;
	private UnicoTableBotoesPanel panelPisCofins;
	/**
	 * Tab positions recorded by getMapAbas each time the tabs are rebuilt; validaCriticas uses
	 * them to bring the failing table's tab to the front.
	 */
	private int indexTabIcms;
	private int indexTabIcmsSt;
	private int indexTabIpi;
	private int indexTabPisCofins;
	/**
	 * Holds the exact list passed to setCriticas. It is not copied, so its items are the same
	 * objects that getCriticasTratadas later updates.
	 */
	private List<ItemCriticaImportacaoImpostosXmlNfe> criticas;
	/**
	 * Decides whether the PIS/COFINS tab can appear at all: only the XML_55_DI type allows it.
	 */
	private final TipoImportacaoXML tipo;
	
	/**
	 * Construtor.
	 * @param tipoImportacao Tipo de importação.
	 */
	public PanelImportarXmlTributacaoNfe(final TipoImportacaoXML tipoImportacao) {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// tipo has to be assigned before configuraComponents runs, because getMapAbas reads it to
		// decide on the PIS/COFINS tab.
		this.tipo = tipoImportacao;
		// No data exists yet, so passing true creates the tabs even though every table is empty.
		// The PIS/COFINS tab still depends on tipo.
		this.configuraComponents(true);
	}

	/**
	 * @param listaCriticas Lista de criticas.
	 */
	public void setCriticas(final List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		// The reference is stored as given; getCriticas returns it untouched, without the user's
		// choices until getCriticasTratadas writes them onto the shared items.
		criticas = listaCriticas;
		
		// Each table's data source is replaced with freshly built row maps and a data-changed
		// event is fired so the view redraws. Repeated calls discard the edits made on earlier
		// rows.
		this.getTableIcms().setFonteDados(this.getDadosTableIcms(listaCriticas));
		this.getTableIcms().fireTableDataChanged();
		
		this.getTableIpi().setFonteDados(this.getDadosTableIpi(listaCriticas));
		this.getTableIpi().fireTableDataChanged();
		
		this.getTableIcmsSt().setFonteDados(this.getDadosTableIcmsSt(listaCriticas));
		this.getTableIcmsSt().fireTableDataChanged();
		
		this.getTablePisCofins().setFonteDados(this.getDadosTablePisCofins(listaCriticas));
		this.getTablePisCofins().fireTableDataChanged();
		
		// The tabs are rebuilt only after all four data sources are set, because getMapAbas
		// decides visibility from each table's current rows. With false, a table with no rows
		// loses its tab.
		this.configuraComponents(false);
	}
	
	/**
	 * @return List
	 */
	public List<ItemCriticaImportacaoImpostosXmlNfe> getCriticas() {
		return criticas;
	}

	/**
	 * @param exibirTodas boolean
	 */
	public void configuraComponents(final boolean exibirTodas) {
		// Clears the existing tabs first, so calling this again (once from the constructor, then
		// from setCriticas) does not leave duplicates.
		this.getTabbedPane().removeAll();
		
		// The map is keyed 0..n-1 in display order (ICMS, ICMS ST, IPI, PIS/COFINS), holding only
		// the tabs that should show.
		HashMap<Integer, HashMap<String, Object>> mapAbas = this.getMapAbas(exibirTodas);
		HashMap<String, Object> aba;
		String idAba;
		String nomeAba;
		String idPainel;
		UnicoTableBotoesPanel panel;
		// Looks keys up by counting from 0, which works because getMapAbas assigns keys
		// consecutively with no gaps.
		for (int indice = 0; indice < mapAbas.values().size(); indice++) {
			aba = mapAbas.get(indice);
			
			// The tab id and panel id both end with the loop index, so every tab and panel in one
			// rebuild gets a distinct id that pairs it with its partner.
			idAba = XorStringDecoderA.decode("") + indice;
			nomeAba = (String) aba.get(XorStringDecoderA.decode(""));
			idPainel = XorStringDecoderA.decode("") + indice;
			panel = (UnicoTableBotoesPanel) aba.get(XorStringDecoderA.decode(""));

			// The tab is created before its panel is added under the matching index; the two calls
			// stay in this order for each entry.
			this.addNovaTab(idAba, nomeAba);
			this.add(idPainel, panel, true);
		}
		
		this.packAllForms();
	}
	
	/**
	 * @param exibirTodas exibe as abas mesmo quando as tabelas estão vazias
	 * @return HashMap
	 */
	public HashMap<Integer, HashMap<String, Object>> getMapAbas(boolean exibirTodas) {
		HashMap<String, Object> aba;
		
		// Each flag is true when every tab is forced or when the table already holds at least one
		// row.
		boolean hasIcms = exibirTodas || !Util.listNullOrEmpty(this.getTableIcms().getFonteDados());
		boolean hasIcmsSt = exibirTodas || !Util.listNullOrEmpty(this.getTableIcmsSt().getFonteDados());
		boolean hasIpi = exibirTodas || !Util.listNullOrEmpty(this.getTableIpi().getFonteDados());
		boolean hasPisCofins = (exibirTodas || !Util.listNullOrEmpty(this.getTablePisCofins().getFonteDados()));
		// PIS/COFINS needs XML_55_DI in addition, so even exibirTodas=true hides it for any other
		// import type.
		hasPisCofins = hasPisCofins && TipoImportacaoXML.XML_55_DI.equals(tipo);
		
		// indice advances only when a tab is added. Example: with no ICMS rows but ICMS ST and IPI
		// rows, ICMS ST gets 0 and IPI gets 1, and those become indexTabIcmsSt and indexTabIpi.
		int indice = 0;
		HashMap<Integer, HashMap<String, Object>> map = new HashMap<>();
		
		if (hasIcms) {
			// Records this table's tab position for validaCriticas. The fields of tabs left out in
			// this rebuild keep whatever value they had before.
			this.indexTabIcms = indice;
			aba = new HashMap<>();
			// Each tab entry holds two things, the table's button panel and its tab title, which
			// configuraComponents reads back under the same keys.
			aba.put(XorStringDecoderA.decode(""), this.getPanelIcms());
			aba.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			map.put(indice, aba);
			indice++;
		}
		
		if (hasIcmsSt) {
			this.indexTabIcmsSt = indice;
			aba = new HashMap<>();
			aba.put(XorStringDecoderA.decode(""), this.getPanelIcmsSt());
			aba.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			map.put(indice, aba);
			indice++;
		}
		
		if (hasIpi) {
			this.indexTabIpi = indice;
			aba = new HashMap<>();
			aba.put(XorStringDecoderA.decode(""), this.getPanelIpi());
			aba.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			map.put(indice, aba);
			indice++;
		}
		
		// Last block, so indice is not incremented afterwards.
		if (hasPisCofins) {
			this.indexTabPisCofins = indice;
			aba = new HashMap<>();
			aba.put(XorStringDecoderA.decode(""), this.getPanelPisCofins());
			aba.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			map.put(indice, aba);
		}
		
		return map;
	}

	/**
	 * @return UnicoTableBotoesPanel
	 */
	public UnicoTableBotoesPanel getPanelIpi() {
		// Built once and reused. The panel wraps the IPI table and asks for 1000x400, the same
		// size as the ICMS ST and PIS/COFINS panels. The ICMS panel asks for 1050 wide.
		if (panelIpi == null) {
			panelIpi = new UnicoTableBotoesPanel();
			panelIpi.setPreferredSize(new Dimension(1000, 400));
			panelIpi.setTable(this.getTableIpi());
		}
		
		return panelIpi;
	}

	/**
	 * @return UnicoTableBotoesPanel
	 */
	public UnicoTableBotoesPanel getPanelIcmsSt() {
		if (panelIcmsSt == null) {
			panelIcmsSt = new UnicoTableBotoesPanel();
			panelIcmsSt.setPreferredSize(new Dimension(1000, 400));
			panelIcmsSt.setTable(this.getTableIcmsSt());
		}
		
		return panelIcmsSt;
	}
	
	/**
	 * @return UnicoTableBotoesPanel
	 */
	public UnicoTableBotoesPanel getPanelPisCofins() {
		if (panelPisCofins == null) {
			panelPisCofins = new UnicoTableBotoesPanel();
			panelPisCofins.setPreferredSize(new Dimension(1000, 400));
			panelPisCofins.setTable(this.getTablePisCofins());
		}
		
		return panelPisCofins;
	}

	/**
	 * @return UnicoTableBotoesPanel
	 */
	public UnicoTableBotoesPanel getPanelIcms() {
		if (panelIcms == null) {
			panelIcms = new UnicoTableBotoesPanel();
			// The ICMS panel is slightly wider than the other three (1050 versus 1000), matching
			// its longer column list.
			panelIcms.setPreferredSize(new Dimension(1050, 400));
			panelIcms.setTable(this.getTableIcms());
		}
		
		return panelIcms;
	}

	/**
	 * @return UnicoTable
	 */
	public UnicoTable<HashMap<String, Object>> getTableIcms() {
		if (tableIcms == null) {
			// Anonymous subclass that swaps the renderer for column 1, the action column. It reads
			// the tableIcms field inside prepareRenderer, which is safe to do because rendering
			// only starts after the field has been assigned.
			tableIcms = new UnicoTable<HashMap<String,Object>>(this.getColunasIcms()) {
				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int rowIndex, final int vColIndex) {
					// Column 1 gets a new ComboTipoAcaoRenderer2 for each painted cell, built from
					// that row's chosen action. Every other column keeps the renderer the table
					// supplied.
					if (vColIndex == 1) {
						HashMap<String, Object> objeto = tableIcms.getObjeto(rowIndex);
						
						return super.prepareRenderer(new ComboTipoAcaoRenderer2((TipoAcaoImportacaoImpostosXmlNfe) objeto.get(XorStringDecoderA.decode(""))), rowIndex, vColIndex);
					}
					
					return super.prepareRenderer(renderer, rowIndex, vColIndex);
				}
			};
		}
		
		return tableIcms;
	}
	
	/**
	 * @return UnicoTable
	 */
	public UnicoTable<HashMap<String, Object>> getTablePisCofins() {
		if (tablePisCofins == null) {
			// Same pattern as the ICMS table: column 1 is painted from the row's chosen action,
			// and every other column uses the default renderer.
			tablePisCofins = new UnicoTable<HashMap<String,Object>>(this.getColunasPisCofins()) {
				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int rowIndex, final int vColIndex) {
					if (vColIndex == 1) {
						HashMap<String, Object> objeto = tablePisCofins.getObjeto(rowIndex);
						
						return super.prepareRenderer(new ComboTipoAcaoRenderer2((TipoAcaoImportacaoImpostosXmlNfe) objeto.get(XorStringDecoderA.decode(""))), rowIndex, vColIndex);
					}
					
					return super.prepareRenderer(renderer, rowIndex, vColIndex);
				}
			};
		}
		
		return tablePisCofins;
	}

	/**
	 * @return List
	 */
	private List<UnicoTableModelTwoColuna> getColunasPisCofins() {
		// Four columns: the wrapped description (400), the action combo editor (80), a read-only
		// value (35) and the CST combo editor (35). The CST editor sits at index 3, the column its
		// focus listener checks.
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400, new LineWrapCellRenderer2()));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, null, new ComboTipoAcaoEditor2(this.getComboTipoAcaoPisCofins())));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 35));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 35, null, new ComboCstEditor2(getComboCstPisCofins())));
		return lista;
	}
	
	/**
	 * @param listaCriticas List
	 * @return List
	 */
	private List<HashMap<String, Object>> getDadosTableIcms(final List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		// Builds one row map per item whose critique type is ICMS_NAO_CONFERE and skips every
		// other item. An empty input list yields an empty table, which hides the tab once
		// setCriticas passes false.
		List<HashMap<String, Object>> lista = new ArrayList<>();
		HashMap<String, Object> map;
		
		for (ItemCriticaImportacaoImpostosXmlNfe critica : listaCriticas) {
			if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE)) {
				map = new HashMap<>();

				map.put(XorStringDecoderA.decode(""), critica);
				// The row label joins the critique description with the original item's product
				// and description, separated by the decoded pieces between them.
				map.put(XorStringDecoderA.decode(""), critica.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + critica.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				// The item's allowed actions are kept in the row. The ICMS combo listener does not
				// consult them; the IPI and PIS/COFINS listeners do.
				map.put(XorStringDecoderA.decode(""), critica.getAcoesDisponiveis());
				
				// Missing or SEM_ACAO choices start as TRIBUTACAO_XML. As a result, an ICMS row
				// fails validaCriticas only if the user explicitly sets it back to SEM_ACAO.
				if (critica.getAcaoEscolhida() == null || TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO.equals(critica.getAcaoEscolhida())) {
					map.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
				} else {
					map.put(XorStringDecoderA.decode(""), critica.getAcaoEscolhida());
				}

				// Values come in original/recalculated pairs, one pair each for reduction %, base,
				// rate, ICMS and the internal poverty-fund ICMS. This lets the user compare the
				// XML value against the recomputed one.
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getPercentualReducaoIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getPercentualReducaoIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getBaseIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getBaseIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getPercentualIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getPercentualIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getIcms());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getIcmsFundoPobrezaInterno());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getIcmsFundoPobrezaInterno());
				
				// The CST source follows the current branch's regime: the Simples Nacional field
				// when the branch is Simples Nacional, otherwise the normal one. The regime is
				// read again on every setCriticas.
				if (isFilialSimplesNacional()) {
					map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getSituacaotributariaSN());
					map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getSituacaotributariaSN());
				} else {
					map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getSituacaotributaria());
					map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getSituacaotributaria());
				}

				lista.add(map);
			}
		}
		
		return lista;
	}

	/**
	 * @return List
	 */
	private List<UnicoTableModelTwoColuna> getColunasIcms() {
		// Fourteen columns: the description, the action editor, then two groups of six. Each group
		// has a CST column followed by five BigDecimalCellRenderer columns, matching the six
		// original and six recalculated values in each row.
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, new LineWrapCellRenderer2()));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor2(this.getComboTipoAcaoIcms())));
		// The CST column's header is picked by the same Simples Nacional check that picks the CST
		// field in getDadosTableIcms. It is evaluated only once, when the table is first built.
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), isFilialSimplesNacional() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 35));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 42));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 66));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 37));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 55));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 50));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), isFilialSimplesNacional() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 35));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 42));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 66));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 37));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 55));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 50));
		return lista;
	}

	/**
	 * @return UnicoTable
	 */
	public UnicoTable<HashMap<String, Object>> getTableIpi() {
		if (tableIpi == null) {
			// Column 1 shows the action and column 2 shows the user's CST. The CST cell's editable
			// look depends on the action chosen in the same row.
			tableIpi = new UnicoTable<HashMap<String,Object>>(this.getColunasIpi()) {
				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int rowIndex, final int colIndex) {
					// The row map is fetched for every column, even those that keep the default
					// renderer.
					HashMap<String, Object> objeto = tableIpi.getObjeto(rowIndex);
					
					if (colIndex == 1) {
						return super.prepareRenderer(new ComboTipoAcaoRenderer2((TipoAcaoImportacaoImpostosXmlNfe) objeto.get(XorStringDecoderA.decode(""))), rowIndex, colIndex);
					} else if (colIndex == 2) {
						// The CST cell is marked editable only when the row's action is
						// INFORMAR_CST. That is why the IPI action combo refreshes column 2 after
						// another row's action changes.
						boolean editable = ((TipoAcaoImportacaoImpostosXmlNfe) objeto.get(XorStringDecoderA.decode(""))).equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);
						return super.prepareRenderer(new ComboCstIpiRenderer2((String) objeto.get(XorStringDecoderA.decode("")), editable), rowIndex, colIndex);
					}
					
					return super.prepareRenderer(renderer, rowIndex, colIndex);
				}
			};
		}
		
		return tableIpi;
	}
	
	/**
	 * @param listaCriticas List
	 * @return List
	 */
	private List<HashMap<String, Object>> getDadosTableIpi(final List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		// Builds one row per CST_IPI_NAO_CONFIGURADA item. Only original-item values are shown,
		// because this critique has no recalculated figures in the row.
		List<HashMap<String, Object>> lista = new ArrayList<>();
		HashMap<String, Object> map;
		
		for (ItemCriticaImportacaoImpostosXmlNfe critica : listaCriticas) {
			if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA)) {
				map = new HashMap<>();

				map.put(XorStringDecoderA.decode(""), critica);
				map.put(XorStringDecoderA.decode(""), critica.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + critica.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				map.put(XorStringDecoderA.decode(""), critica.getAcoesDisponiveis());
				
				// Unlike ICMS, an unset or SEM_ACAO choice stays SEM_ACAO with no user CST, so the
				// user has to act on every IPI row before validaCriticas passes.
				if (critica.getAcaoEscolhida() == null || TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO.equals(critica.getAcaoEscolhida())) {
					map.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO);
					map.put(XorStringDecoderA.decode(""), null);
				} else {
					map.put(XorStringDecoderA.decode(""), critica.getAcaoEscolhida());
					// A stored choice is restored with the previously entered CST, held by id; the
					// id is null if no CST was entered.
					map.put(XorStringDecoderA.decode(""), critica.getCstIpiInformadaUsuario() != null ? critica.getCstIpiInformadaUsuario().getId() : null);
				}

				// The item's own IPI CST is shown by id, or as "" when the item has none.
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getSituacaoTributariaIPI() != null ? critica.getItemOriginal().getSituacaoTributariaIPI().getId() : "");
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getBaseIpi());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getPercentualIpi());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getIpi());

				lista.add(map);
			}
		}
		
		return lista;
	}
	
	/**
	 * @param listaCriticas List
	 * @return List
	 */
	private List<HashMap<String, Object>> getDadosTablePisCofins(final List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		// Builds one row per CST_PIS_COFINS_NAO_CONFERE item, with the same SEM_ACAO default and
		// the same CST restore as the IPI rows.
		List<HashMap<String, Object>> lista = new ArrayList<>();
		HashMap<String, Object> map;
		
		for (ItemCriticaImportacaoImpostosXmlNfe critica : listaCriticas) {
			if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_PIS_COFINS_NAO_CONFERE)) {
				map = new HashMap<>();

				map.put(XorStringDecoderA.decode(""), critica);
				map.put(XorStringDecoderA.decode(""), critica.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + critica.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				map.put(XorStringDecoderA.decode(""), critica.getAcoesDisponiveis());
				
				if (critica.getAcaoEscolhida() == null || TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO.equals(critica.getAcaoEscolhida())) {
					map.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO);
					map.put(XorStringDecoderA.decode(""), null);
				} else {
					map.put(XorStringDecoderA.decode(""), critica.getAcaoEscolhida());
					map.put(XorStringDecoderA.decode(""), critica.getCstPisCofinsInformadaUsuario() != null ? critica.getCstPisCofinsInformadaUsuario().getId() : null);
				}

				// Only the original item's PIS CST is placed in the row; no COFINS value is read
				// here.
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getCstPis());

				lista.add(map);
			}
		}
		
		return lista;
	}

	/**
	 * @return List
	 */
	private List<UnicoTableModelTwoColuna> getColunasIpi() {
		// Seven columns: the description (250), the action editor (60), the user CST combo editor
		// at index 2 (20), a read-only value (20) and three BigDecimalCellRenderer columns,
		// matching the row's base, rate and IPI values.
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250, new LineWrapCellRenderer2()));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, null, new ComboTipoAcaoEditor2(this.getComboTipoAcaoIpi())));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, null, new ComboCstEditor2(getComboCstIpi())));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 20));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 70));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 25));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 60));
		return lista;
	}

	/**
	 * @return JComboBox
	 */
	public JComboBox<?> getComboCstIpi() {
		// Offers the ids from CstIPI.getArrayDeIdsEntrada. A null entry is inserted at index 0 so
		// that a blank choice exists, and the combo starts disabled.
		final JComboBox<String> combo = new JComboBox<>();
		combo.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));
		combo.insertItemAt(null, 0);
		combo.setEnabled(false);

		// Applying a CST on row 0 copies it down to every other IPI row. valor remembers the
		// selection at focus-gain so the code can tell whether it changed.
		combo.addFocusListener(new FocusAdapter() {
			String valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				valor = (String) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTableIpi().getSelectedRow();
				int col = getTableIpi().getSelectedColumn();
				
				// Focus changes that Util.isTemporary reports are ignored, so the copy only
				// happens on a real focus loss.
				if (!Util.isTemporary(evento)) {
					// A null starting value always counts as a change. Picking any entry after a
					// blank start, even the blank again, therefore triggers the copy.
					boolean alterouSelecao = (valor == null || !valor.equals(combo.getSelectedItem()));

					// Only row 0, column 2 propagates. Example: with three rows, choosing a CST on
					// row 0 writes it into rows 1 and 2 and refreshes their column-2 cells. The
					// copy does not look at each row's action.
					if (row == 0 && col == 2 && alterouSelecao) {
						List<HashMap<String, Object>> fonteDados = getTableIpi().getFonteDados();
						
						for (int i = 1; i < fonteDados.size(); i ++) {
							HashMap<String, Object> map = fonteDados.get(i);
							map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
							getTableIpi().getModelo().fireTableCellUpdated(i, 2);
						}
						
						// Row 0 is reselected afterwards so the selection stays on the row the
						// user edited.
						getTableIpi().setRowSelectionInterval(0, 0);
					}
				}
			};
		});
		
		return combo;
	}
	
	public JComboBox<?> getComboCstPisCofins() {
		// The list holds only CstPisCofins values whose getEntrada is Boolean true (null counts as
		// false), shown by id, with a blank entry at index 0.
		final JComboBox<Object> combo = new JComboBox<>();
		combo.setModel(new DefaultComboBoxModel<>(Arrays.stream(CstPisCofins.values()).filter(c -> {
			if(c.getEntrada() != null && c.getEntrada()) 
				return true;
			return false;
		}).map(CstPisCofins::getId).toArray()));
		combo.insertItemAt(null, 0);
		combo.setEnabled(false);

		// Mirrors the IPI CST listener, but for the PIS/COFINS table. Its trigger cell is row 0,
		// column 3, where this combo's editor sits.
		combo.addFocusListener(new FocusAdapter() {
			String valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				valor = (String) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTablePisCofins().getSelectedRow();
				int col = getTablePisCofins().getSelectedColumn();
				
				if (!Util.isTemporary(evento)) {
					boolean alterouSelecao = (valor == null || !valor.equals(combo.getSelectedItem()));

					if (row == 0 && col == 3 && alterouSelecao) {
						List<HashMap<String, Object>> fonteDados = getTablePisCofins().getFonteDados();
						
						// Copies the row-0 selection into every later row and refreshes each row's
						// column-3 cell.
						for (int i = 1; i < fonteDados.size(); i ++) {
							HashMap<String, Object> map = fonteDados.get(i);
							map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
							getTablePisCofins().getModelo().fireTableCellUpdated(i, 3);
						}
						
						getTablePisCofins().setRowSelectionInterval(0, 0);
					}
				}
			};
		});
		
		return combo;
	}
	
	/**
	 * @return JComboBox
	 */
	private JComboBox<?> getComboTipoAcaoIpi() {
		// Lists every TipoAcaoImportacaoImpostosXmlNfe value, not just the actions a given row
		// allows.
		final JComboBox<TipoAcaoImportacaoImpostosXmlNfe> combo = new JComboBox<>();
		
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}
		
		// On a real focus loss in column 1 with a changed value, a row-0 edit fans out to the
		// other rows, and an edit on any other row refreshes its CST cell.
		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				// Salva o valor antes de qualquer alteração
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTableIpi().getSelectedRow();
				int col = getTableIpi().getSelectedColumn();
					
				if (!Util.isTemporary(evento)) {
					if (col == 1 && !valor.equals(combo.getSelectedItem())) {
						
						if (row == 0) {
							List<HashMap<String, Object>> fonteDados = getTableIpi().getFonteDados();
							HashMap<String, Object> map;
							
							// A row receives the row-0 action only if that row's available-actions
							// list contains it. Example: if row 0 picks INFORMAR_CST and row 2
							// does not allow it, row 2 keeps its action. Every row's column-1 cell
							// is refreshed either way.
							for (int i = 1; i < fonteDados.size(); i ++) {
								map = fonteDados.get(i);
								List<?> acoes = (List<?>) map.get(XorStringDecoderA.decode(""));
								
								if (acoes.contains(combo.getSelectedItem())) {
									map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
								}
								
								getTableIpi().getModelo().fireTableCellUpdated(i, 1);
							}
						} else {
							// For any other row, only its column-2 cell is repainted, so the CST
							// editable look from getTableIpi follows the new action.
							getTableIpi().getModelo().fireTableCellUpdated(row, 2);
						}
						
						// Reselects the edited row so the selection does not drift after the
						// cell-update events.
						getTableIpi().setRowSelectionInterval(row, row);
					}
				}
			};
		});
		
		return combo;
	}
	
	/**
	 * @return JComboBox
	 */
	private JComboBox<?> getComboTipoAcaoPisCofins() {
		// Same values and listener logic as the IPI action combo, applied to the PIS/COFINS table,
		// with the available-actions check when copying down from row 0.
		final JComboBox<TipoAcaoImportacaoImpostosXmlNfe> combo = new JComboBox<>();
		
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}
		
		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				// Salva o valor antes de qualquer alteração
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTablePisCofins().getSelectedRow();
				int col = getTablePisCofins().getSelectedColumn();
					
				if (!Util.isTemporary(evento)) {
					if (col == 1 && !valor.equals(combo.getSelectedItem())) {
						
						if (row == 0) {
							List<HashMap<String, Object>> fonteDados = getTablePisCofins().getFonteDados();
							HashMap<String, Object> map;
							
							for (int i = 1; i < fonteDados.size(); i ++) {
								map = fonteDados.get(i);
								List<?> acoes = (List<?>) map.get(XorStringDecoderA.decode(""));
								
								if (acoes.contains(combo.getSelectedItem())) {
									map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
								}
								
								getTablePisCofins().getModelo().fireTableCellUpdated(i, 1);
							}
						} else {
							// For a row other than 0, this refreshes that row's column 2 cell in
							// the PIS/COFINS table.
							getTablePisCofins().getModelo().fireTableCellUpdated(row, 2);
						}
						
						getTablePisCofins().setRowSelectionInterval(row, row);
					}
				}
			};
		});
		
		return combo;
	}

	/**
	 * @return JComboBox
	 */
	private JComboBox<TipoAcaoImportacaoImpostosXmlNfe> getComboTipoAcaoIcms() {
		// Lists every action value. Its listener copies a changed row-0 action to every other ICMS
		// row without checking each row's available actions.
		final JComboBox<TipoAcaoImportacaoImpostosXmlNfe> combo = new JComboBox<>();
		
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}
		
		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				// Salva o valor antes de qualquer alteração
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTableIcms().getSelectedRow();
				int col = getTableIcms().getSelectedColumn();
					
				if (!Util.isTemporary(evento)) {
					// Edits on rows other than 0 trigger nothing here; the table keeps the value
					// the editor committed.
					if (row == 0 && col == 1 && !valor.equals(combo.getSelectedItem())) {
						
						List<HashMap<String, Object>> fonteDados = getTableIcms().getFonteDados();
						for (int i = 1; i < fonteDados.size(); i ++) {
							HashMap<String, Object> map = fonteDados.get(i);
							map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
							getTableIcms().getModelo().fireTableCellUpdated(i, 1);
						}
						
						getTableIcms().setRowSelectionInterval(0, 0);
					}
				}
			};
		});
		
		return combo;
	}
	
	/**
	 * @return JComboBox
	 */
	private JComboBox<TipoAcaoImportacaoImpostosXmlNfe> getComboTipoAcaoIcmsSt() {
		// Same behavior as the ICMS action combo, bound to the ICMS ST table and its column 1.
		final JComboBox<TipoAcaoImportacaoImpostosXmlNfe> combo = new JComboBox<>();
		
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}
		
		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;
			
			@Override
			public void focusGained(final FocusEvent evento) {
				// Salva o valor antes de qualquer alteração
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			};
			
			@Override
			public void focusLost(final FocusEvent evento) {
				int row = getTableIcmsSt().getSelectedRow();
				int col = getTableIcmsSt().getSelectedColumn();
					
				if (!Util.isTemporary(evento)) {
					if (row == 0 && col == 1 && !valor.equals(combo.getSelectedItem())) {
						
						List<HashMap<String, Object>> fonteDados = getTableIcmsSt().getFonteDados();
						for (int i = 1; i < fonteDados.size(); i ++) {
							HashMap<String, Object> map = fonteDados.get(i);
							map.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
							getTableIcmsSt().getModelo().fireTableCellUpdated(i, 1);
						}
						
						getTableIcmsSt().setRowSelectionInterval(0, 0);
					}
				}
			};
		});
		
		return combo;
	}

	/**
	 * @return UnicoTable
	 */
	public UnicoTable<HashMap<String, Object>> getTableIcmsSt() {
		if (tableIcmsSt == null) {
			// Same renderer override as the ICMS table: column 1 is painted from the row's chosen
			// action.
			tableIcmsSt = new UnicoTable<HashMap<String,Object>>(this.getColunasIcmsSt()) {
				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int rowIndex, final int vColIndex) {
					
					if (vColIndex == 1) {
						HashMap<String, Object> objeto = tableIcmsSt.getObjeto(rowIndex);
						
						return super.prepareRenderer(new ComboTipoAcaoRenderer2((TipoAcaoImportacaoImpostosXmlNfe) objeto.get(XorStringDecoderA.decode(""))), rowIndex, vColIndex);
					}
					
					return super.prepareRenderer(renderer, rowIndex, vColIndex);
				}
			};
		}
		
		return tableIcmsSt;
	}
	
	/**
	 * @return List
	 */
	private List<HashMap<String, Object>> getDadosTableIcmsSt(final List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		// Builds one row per ICMS_ST_NAO_CONFERE item. A missing or SEM_ACAO choice starts as
		// TRIBUTACAO_XML, as in the ICMS table.
		List<HashMap<String, Object>> lista = new ArrayList<>();
		HashMap<String, Object> map;
		
		for (ItemCriticaImportacaoImpostosXmlNfe critica : listaCriticas) {
			if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_ST_NAO_CONFERE)) {
				map = new HashMap<>();

				map.put(XorStringDecoderA.decode(""), critica);
				map.put(XorStringDecoderA.decode(""), critica.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + critica.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				map.put(XorStringDecoderA.decode(""), critica.getAcoesDisponiveis());
				
				if (critica.getAcaoEscolhida() == null || TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO.equals(critica.getAcaoEscolhida())) {
					map.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
				} else {
					map.put(XorStringDecoderA.decode(""), critica.getAcaoEscolhida());
				}

				// Original/recalculated pairs for the ST base, reduction %, rate, ST value and ST
				// poverty fund, ten values in all.
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getBaseIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getBaseIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getPercReducaoIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getPercReducaoIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getPercentualIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getPercentualIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getIcmsSubstituicao());
				map.put(XorStringDecoderA.decode(""), critica.getItemOriginal().getIcmsFundoPobrezaST());
				map.put(XorStringDecoderA.decode(""), critica.getItemRecalculado().getIcmsFundoPobrezaST());

				lista.add(map);
			}
		}
		
		return lista;
	}

	/**
	 * @return List
	 */
	private List<UnicoTableModelTwoColuna> getColunasIcmsSt() {
		// Twelve columns: the description, the action editor, then ten BigDecimalCellRenderer
		// columns for the ten paired values in each row.
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, new LineWrapCellRenderer2()));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor2(this.getComboTipoAcaoIcmsSt())));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 60));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 60));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, Integer.valueOf(2)), 40));
		return lista;
	}
	
	/**
	 * @return boolean
	 */
	private boolean isFilialSimplesNacional() {
		// Reads the branch from the Contexto singleton on every call, so the answer follows the
		// branch that is current at that moment.
		return Contexto.getInstance().getFilial().isSimplesNacional();
	}
	
	/**
	 * valida as criticas pra validar se está tudo ok.
	 */
	public void validaCriticas() throws UnicoMensagemUsuarioException {
		// Checks the tables in the order ICMS, ICMS ST, IPI, PIS/COFINS. It stops at the first bad
		// row, selects that table's tab using the index recorded by getMapAbas, and throws, so
		// only one problem is reported per call.
		List<HashMap<String, Object>> fonteDados;
		HashMap<String, Object> map;
		
		fonteDados = this.getTableIcms().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();
			
			// An ICMS row fails only when its action is null or SEM_ACAO. Because rows default to
			// TRIBUTACAO_XML, this needs an explicit choice by the user.
			if ((map.get(XorStringDecoderA.decode("")) == null) || map.get(XorStringDecoderA.decode("")).equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.getTabbedPane().setSelectedIndex(indexTabIcms);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		
		fonteDados = this.getTableIcmsSt().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();
			
			if ((map.get(XorStringDecoderA.decode("")) == null) || map.get(XorStringDecoderA.decode("")).equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.getTabbedPane().setSelectedIndex(indexTabIcmsSt);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		
		fonteDados = this.getTableIpi().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();
			
			if ((map.get(XorStringDecoderA.decode("")) == null) || map.get(XorStringDecoderA.decode("")).equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.getTabbedPane().setSelectedIndex(indexTabIpi);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else if (map.get(XorStringDecoderA.decode("")).equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST)) {
				if (map.get(XorStringDecoderA.decode("")) == null) {
					// CST do IPI
					ItemCriticaImportacaoImpostosXmlNfe critica = (ItemCriticaImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode(""));
					this.getTabbedPane().setSelectedIndex(indexTabIpi);
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode(""));
				}
			}
		}
		
		fonteDados = this.getTablePisCofins().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();
			
			// A PIS/COFINS row fails only when both of these hold: the action is missing or
			// SEM_ACAO, and the string read here is null or empty. A row with SEM_ACAO therefore
			// passes when that string has a value.
			if (((map.get(XorStringDecoderA.decode("")) == null) || map.get(XorStringDecoderA.decode("")).equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) && Util.stringNullOrEmpty((String) map.get(XorStringDecoderA.decode("")))) {
				this.getTabbedPane().setSelectedIndex(indexTabPisCofins);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}
	
	/**
	 * @return List
	 */
	public List<ItemCriticaImportacaoImpostosXmlNfe> getCriticasTratadas() {
		// Writes each table's row choices back onto the item objects held in the rows. Those are
		// the same objects that were in the list given to setCriticas. The result lists them in
		// table order ICMS, IPI, ICMS ST, PIS/COFINS.
		List<HashMap<String, Object>> fonteDados;
		// This local list shadows the criticas field, which this method neither reads nor
		// replaces.
		List<ItemCriticaImportacaoImpostosXmlNfe> criticas = new ArrayList<>();
		HashMap<String, Object> map;
		ItemCriticaImportacaoImpostosXmlNfe critica;
		
		fonteDados = this.getTableIcms().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();

			critica = (ItemCriticaImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode("")));
			
			criticas.add(critica);
		}
		
		fonteDados = this.getTableIpi().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();

			critica = (ItemCriticaImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode("")));
			// The stored CST id is turned back into a CstIPI through EnumUtils.getPorId before it
			// is set on the item.
			critica.setCstIpiInformadaUsuario(EnumUtils.getPorId(CstIPI.class, map.get(XorStringDecoderA.decode(""))));
			criticas.add(critica);
		}
		
		fonteDados = this.getTableIcmsSt().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();

			critica = (ItemCriticaImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode("")));
			
			criticas.add(critica);
		}
		
		fonteDados = this.getTablePisCofins().getFonteDados();
		for (Iterator<HashMap<String, Object>> iterator = fonteDados.iterator(); iterator.hasNext();) {
			map = iterator.next();

			critica = (ItemCriticaImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) map.get(XorStringDecoderA.decode("")));
			// Same conversion for PIS/COFINS. Items whose critique type matches none of the four
			// table filters never had a row, so they are absent from the returned list.
			critica.setCstPisCofinsInformadaUsuario(EnumUtils.getPorId(CstPisCofins.class, map.get(XorStringDecoderA.decode(""))));
			
			criticas.add(critica);
		}
		
		return criticas;
	}
}
