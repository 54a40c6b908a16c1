/*
 * Shows the tax discrepancies found while importing NF-e XML items and lets the user pick an
 * action for each one, in up to three tabs: ICMS mismatches, ICMS-ST mismatches and IPI items
 * without a configured CST. The constructor splits the incoming critique list into three lists of
 * row maps, one per table, and only then calls initComponents, because getMapAbas builds and
 * caches the tab layout from whichever tables have rows. Combo editors on the action and CST
 * columns copy a change made in the first row to the other rows. gravarObjeto refuses to save
 * while any row lacks a usable action, and getCriticasTratadas writes the chosen actions back into
 * the critique objects.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Each table row is a HashMap built from one critique, and these maps are the live model:
 * renderers, combo listeners, validation and getCriticasTratadas all read and write the same map
 * entries.
 */
public class JanelaImportarXmlTributacaoNfe extends UnicoDialog {

	/**
	 * Tables are created lazily by their getters, which also install the prepareRenderer override
	 * that draws the action column (and, for IPI, the CST column) from the row map.
	 */
	private UnicoTable<HashMap<String, Object>> tableIcms;
	private UnicoTable<HashMap<String, Object>> tableIpi;
	private UnicoTable<HashMap<String, Object>> tableIcmsSt;
	/**
	 * Scroll/button panels wrapping each table, also created lazily; getMapAbas places them in the
	 * tabs.
	 */
	private UnicoTableBotoesPanel panelIcms;
	private UnicoTableBotoesPanel panelIpi;
	private UnicoTableBotoesPanel panelIcmsSt;
	/**
	 * Tab position of each tax group inside formPanel, assigned by getMapAbas and used by
	 * gravarObjeto to bring the failing group's tab forward. A group with no rows never gets a tab
	 * and keeps the default 0.
	 */
	private int indexTabIcms;
	private int indexTabIcmsSt;
	private int indexTabIpi;

	/**
	 * Created together with the first tab in initComponents; the later tabs are appended to it
	 * with addNovaTab.
	 */
	private UnicoFormPanel formPanel;
	/**
	 * Tab index to a small map holding that tab's panel and title; built once by getMapAbas and
	 * then reused.
	 */
	private HashMap<Integer, HashMap<String, Object>> mapAbas;
	/**
	 * Row data must be set on all three tables before initComponents runs, because getMapAbas
	 * decides which tabs exist from the tables' data and caches that decision on its first call.
	 * fireTableDataChanged after each setFonteDados makes the table show the new list.
	 */
	public JanelaImportarXmlTributacaoNfe(List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		super(XorStringDecoderA.decode(""));

		getTableIcms().setFonteDados(getDadosTableIcms(listaCriticas));
		getTableIcms().fireTableDataChanged();
		getTableIpi().setFonteDados(getDadosTableIpi(listaCriticas));
		getTableIpi().fireTableDataChanged();
		getTableIcmsSt().setFonteDados(getDadosTableIcmsSt(listaCriticas));
		getTableIcmsSt().fireTableDataChanged();

		initComponents();
	}

	/**
	 * Walks the tab map by index 0 to n-1, which works because getMapAbas numbers tabs with a
	 * running counter and leaves no gaps. The first tab constructs formPanel and each later one is
	 * appended to it; after that, the tab pane and the dialog buttons go into one content panel.
	 */
	public void initComponents() {
		for (int i = 0; i < this.getMapAbas().values().size(); i++) {
			HashMap<String, Object> dadosAba = this.getMapAbas().get(i);
			// Appending the index keeps each tab identifier and component name distinct when
			// several tabs exist.
			String tabUnic = XorStringDecoderA.decode("") + i;
			String tabName = (String) dadosAba.get(XorStringDecoderA.decode(""));
			String compName = XorStringDecoderA.decode("") + i;
			
			UnicoTableBotoesPanel panelBotoes = (UnicoTableBotoesPanel) dadosAba.get(XorStringDecoderA.decode(""));
			
			if(i == 0){
				formPanel = new UnicoFormPanel(tabUnic, tabName);
			}else{
				formPanel.addNovaTab(tabUnic, tabName);
			}
			
			formPanel.add(compName, panelBotoes, true);
		}
		
		// Packing happens once, after every tab has received its panel.
		formPanel.packAllForms();
		// BorderLayout holds the tabbed form in one region and the OK/Cancel button panel in
		// another.
		UnicoFormPanel contentPanel = new UnicoFormPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(formPanel, XorStringDecoderA.decode(""));
		contentPanel.add(this.getPanelBotoes(), XorStringDecoderA.decode(""));
		// F10 triggers the same action as the OK button and Escape the same as the Cancel button,
		// so Escape also goes through the confirmation in acaoCancelar.
		Janela.configuraTeclaAtalho(contentPanel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(contentPanel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		this.setContentPane(contentPanel);
		// Size comes from the panels' preferred sizes; setLocationRelativeTo(null) then centres
		// the dialog on the screen.
		this.pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Tabs are numbered in the fixed order ICMS, ICMS-ST, IPI, and a group whose table has no rows
	 * is skipped. Example: with no ICMS rows but with ICMS-ST and IPI rows, ICMS-ST gets index 0
	 * and IPI index 1, while indexTabIcms stays 0. The map is cached, so rows set on the tables
	 * after the first call do not change which tabs exist.
	 */
	public HashMap<Integer, HashMap<String, Object>> getMapAbas() {
		if (mapAbas == null) {
			boolean existeTabelaIcms = !Util.listNullOrEmpty(getTableIcms().getFonteDados());
			boolean existeTabelaIcmsSt = !Util.listNullOrEmpty(getTableIcmsSt().getFonteDados());
			boolean existeTabelaIpi = !Util.listNullOrEmpty(getTableIpi().getFonteDados());
			int indexTab = 0;

			mapAbas = new HashMap<Integer, HashMap<String, Object>>();

			// Each entry carries the tab's panel and its title; initComponents reads both back by
			// the same keys.
			if (existeTabelaIcms) {
				indexTabIcms = indexTab;
				HashMap<String, Object> datatab = new HashMap<String, Object>();
				datatab.put(XorStringDecoderA.decode(""), getPanelIcms());
				datatab.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				mapAbas.put(indexTab, datatab);
				indexTab++;
			}

			if (existeTabelaIcmsSt) {
				indexTabIcmsSt = indexTab;
				HashMap<String, Object> datatab = new HashMap<String, Object>();
				datatab.put(XorStringDecoderA.decode(""), getPanelIcmsSt());
				datatab.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				mapAbas.put(indexTab, datatab);
				indexTab++;
			}

			if (existeTabelaIpi) {
				indexTabIpi = indexTab;
				HashMap<String, Object> datatab = new HashMap<String, Object>();
				datatab.put(XorStringDecoderA.decode(""), getPanelIpi());
				datatab.put(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				mapAbas.put(indexTab, datatab);
				indexTab++;
			}
		}

		return mapAbas;
	}

	/**
	 * Built once and bound to the IPI table; the preferred size decides the initial size of the
	 * dialog when pack runs.
	 */
	public UnicoTableBotoesPanel getPanelIpi() {
		if (panelIpi == null) {
			panelIpi = new UnicoTableBotoesPanel();
			panelIpi.setPreferredSize(new Dimension(1000, 400));
			panelIpi.setTable(getTableIpi());
		}
		return panelIpi;
	}

	public UnicoTableBotoesPanel getPanelIcmsSt() {
		if (panelIcmsSt == null) {
			panelIcmsSt = new UnicoTableBotoesPanel();
			panelIcmsSt.setPreferredSize(new Dimension(1000, 400));
			panelIcmsSt.setTable(getTableIcmsSt());
		}
		return panelIcmsSt;
	}

	/**
	 * The ICMS table has fourteen columns, and its panel gets a preferred width of 1050 instead of
	 * the 1000 used for the other two.
	 */
	public UnicoTableBotoesPanel getPanelIcms() {
		if (panelIcms == null) {
			panelIcms = new UnicoTableBotoesPanel();
			panelIcms.setPreferredSize(new Dimension(1050, 400));
			panelIcms.setTable(getTableIcms());
		}
		return panelIcms;
	}

	/**
	 * Left empty: this dialog builds its layout in initComponents, called from the constructor,
	 * rather than through these hooks.
	 */
	@Override
	public void montaComponentesNaTela(JFrame frame) {

	}

	@Override
	public void montaComponentesNaTela(JFrame frame, boolean isPesquisa) {

	}

	/**
	 * Returns null because the content pane is set directly in initComponents.
	 */
	@Override
	protected JPanel criarContentPanel() {
		return null;
	}

	/**
	 * Cancelling first asks a yes/no question. Only YES_OPTION runs the inherited cancel; any
	 * other answer leaves the dialog open with its edits intact.
	 */
	@Override
	protected void acaoCancelar() throws UnicoMensagemUsuarioException {
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
			super.acaoCancelar();
		}
	}

	/**
	 * Column 1 is the action column. On every paint it gets a new ComboTipoAcaoRenderer built from
	 * the row's current action, so the cell always reflects the value held in the row map. The
	 * other columns keep the renderer their column definition supplies.
	 */
	public UnicoTable<HashMap<String, Object>> getTableIcms() {
		if (tableIcms == null) {
			tableIcms = new UnicoTable<HashMap<String, Object>>(getColunasIcms()) {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					if (column == 1) {
						HashMap<String, Object> obj = tableIcms.getObjeto(row);

						return super.prepareRenderer(
								new ComboTipoAcaoRenderer(
										(TipoAcaoImportacaoImpostosXmlNfe) obj.get(XorStringDecoderA.decode(""))), row, column);
					} else {
						return super.prepareRenderer(renderer, row, column);
					}
				}
			};
		}
		return tableIcms;
	}

	/**
	 * Keeps only critiques of type ICMS_NAO_CONFERE and turns each one into a row map. The map
	 * holds the critique itself, a display text built from the critique description and the
	 * product code and description, the actions on offer, a starting action of SEM_ACAO (so
	 * gravarObjeto rejects the row until the user chooses), and original/recalculated pairs of
	 * ICMS reduction rate, base, rate, value and getIcmsFundoPobrezaInterno.
	 */
	private List<HashMap<String, Object>> getDadosTableIcms(List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();

		for (ItemCriticaImportacaoImpostosXmlNfe criticaTributarioXmlNfeBean : listaCriticas) {
			if (criticaTributarioXmlNfeBean.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE) ) {
				HashMap<String, Object> mapItem = new HashMap<String, Object>();
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean);
				// Display text shown in the wrapped first column, combining critique description,
				// product code and product description.
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getAcoesDisponiveis());
				mapItem.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO);
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getPercentualReducaoIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getPercentualReducaoIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getBaseIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getBaseIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getPercentualIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getPercentualIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getIcms());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getIcmsFundoPobrezaInterno());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getIcmsFundoPobrezaInterno());

				// The CST read depends on the branch: Simples Nacional branches use the SN
				// situation code, the others use the regular one. The same test chooses the CST
				// column header in getColunasIcms.
				if (isFilialSimplesNacional()) {
					mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getSituacaotributariaSN());
					mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getSituacaotributariaSN());
				} else {
					mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getSituacaotributaria());
					mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getSituacaotributaria());
				}

				lista.add(mapItem);
			}
		}

		return lista;
	}

	/**
	 * Column 0 is wrapped text, 290 wide, and column 1 is the action combo, 120 wide. The
	 * remaining twelve columns repeat one pattern of six twice: a plain CST column followed by
	 * five BigDecimalCellRenderer columns.
	 */
	private List<UnicoTableModelTwoColuna> getColunasIcms() {

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 290, new LineWrapCellRenderer()));
		// Each call to getComboTipoAcaoIcms makes a new combo with its own focus listener; this
		// one is the editor for the whole action column.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor(getComboTipoAcaoIcms())));
		// Header text switches with isFilialSimplesNacional, so it matches the kind of CST stored
		// in the rows.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), isFilialSimplesNacional() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 35));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 50));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), isFilialSimplesNacional() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 35));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 50));

		return colunas;
	}

	/**
	 * Column 1 draws the row's action as a combo. Column 2 draws the CST combo, enabled only when
	 * the row's action is INFORMAR_CST. For example, a row still on SEM_ACAO shows its CST
	 * disabled.
	 */
	public UnicoTable<HashMap<String, Object>> getTableIpi() {
		if (tableIpi == null) {
			tableIpi = new UnicoTable<HashMap<String, Object>>(getColunasIpi()) {

				// este metodo controla os diversos renderers da tabela
				@SuppressWarnings("unchecked")
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

					HashMap<String, Object> produto = tableIpi.getObjeto(row);

					if (column == 1) {
						return super.prepareRenderer(
								new ComboTipoAcaoRenderer(
										(TipoAcaoImportacaoImpostosXmlNfe) produto.get(XorStringDecoderA.decode(""))), row,
								column);
					} else if (column == 2) {
						boolean habilitado = ((TipoAcaoImportacaoImpostosXmlNfe) produto.get(XorStringDecoderA.decode("")))
								.equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);
						return super.prepareRenderer(new ComboCstIpiRenderer((String) produto.get(XorStringDecoderA.decode("")), habilitado), row, column);
					} else {
						return super.prepareRenderer(renderer, row, column);
					}
				}
			};
		}
		return tableIpi;
	}

	/**
	 * Keeps only CST_IPI_NAO_CONFIGURADA critiques. Each row starts on SEM_ACAO and holds the
	 * critique, the display text, the offered actions, the original IPI CST id (an empty string
	 * when the original item has none), and the original base, rate and IPI value.
	 */
	private List<HashMap<String, Object>> getDadosTableIpi(List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();

		for (ItemCriticaImportacaoImpostosXmlNfe criticaTributarioXmlNfeBean : listaCriticas) {
			if (criticaTributarioXmlNfeBean.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA)) {
				HashMap<String, Object> mapItem = new HashMap<String, Object>();
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean);
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getAcoesDisponiveis());
				mapItem.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO);
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getSituacaoTributariaIPI() != null ? criticaTributarioXmlNfeBean.getItemOriginal().getSituacaoTributariaIPI().getId() : "");
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getBaseIpi());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getPercentualIpi());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getIpi());
				// Starts as null and remains so unless a later edit fills it.
				mapItem.put(XorStringDecoderA.decode(""), null);
				lista.add(mapItem);
			}
		}
		return lista;
	}

	/**
	 * The CST editor must stay at column index 2, because the renderer override and both IPI focus
	 * listeners test for column 2 by number.
	 */
	private List<UnicoTableModelTwoColuna> getColunasIpi() {

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250, new LineWrapCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, null, new ComboTipoAcaoEditor(getComboTipoAcaoIpi())));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, null, new ComboCstIpiEditor(getComboCstIpi())));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 20));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 25));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 60));

		return colunas;
	}

	/**
	 * Each call builds a new combo listing the CstIPI entry ids, with null inserted at position 0
	 * as a "no CST" choice. It starts disabled. Its focus listener records the selection when
	 * focus arrives. When focus leaves for good while row 0, column 2 is selected and the value
	 * has changed (or nothing was recorded), that value is written into every other row's CST
	 * entry, whatever action those rows have. Example: with three rows, setting a CST on row 0
	 * gives rows 1 and 2 the same CST.
	 */
	public JComboBox getComboCstIpi() {
		JComboBox combo = new JComboBox();
		combo.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));

		//adicionar item vazio
		combo.insertItemAt(null, 0);
		combo.setEnabled(false);

		combo.addFocusListener(new FocusAdapter() {
			String valor = null;

			@Override
			public void focusGained(FocusEvent e) {
				valor = (String) combo.getSelectedItem();
			}

			@Override
			public void focusLost(FocusEvent e) {
				// The selection at the moment focus leaves identifies the cell that was being
				// edited.
				int selectedRow = getTableIpi().getSelectedRow();
				int selectedColumn = getTableIpi().getSelectedColumn();

				if ((!Util.isTemporary(e))
						&& (selectedRow == 0)
						&& (selectedColumn == 2)
						&& ((valor == null) || (!valor.equals(combo.getSelectedItem())))) {

					List<HashMap<String, Object>> listaParaEditar = getTableIpi().getFonteDados();

					// Starts at 1, leaving row 0, the source of the change, to the cell editor;
					// each updated cell is repainted.
					for (int i = 1; i < listaParaEditar.size(); i++) {
						HashMap<String, Object> critica = listaParaEditar.get(i);
						critica.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
						getTableIpi().getModelo().fireTableCellUpdated(i, 2);
					}
					// Puts the selection back on row 0 after the other rows have been updated.
					getTableIpi().setRowSelectionInterval(0, 0);
				}
			}
		});

		return combo;
	}

	/**
	 * Lists every TipoAcaoImportacaoImpostosXmlNfe value. A change made on row 0 is copied only to
	 * rows whose list of offered actions contains the new action; every other row's action cell is
	 * still repainted. A change on any other row repaints that row's CST cell, because its enabled
	 * state follows the action.
	 */
	private JComboBox getComboTipoAcaoIpi() {
		JComboBox combo = new JComboBox();

		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}

		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;

			@Override
			public void focusGained(FocusEvent e) {
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			}

			@Override
			public void focusLost(FocusEvent e) {
				int selectedRow = getTableIpi().getSelectedRow();
				int selectedColumn = getTableIpi().getSelectedColumn();
				if ((!Util.isTemporary(e))
						&& (selectedColumn == 1)
						&& (!valor.equals(combo.getSelectedItem()))) {
					if (selectedRow == 0) {
						List<HashMap<String, Object>> listaParaEditar = getTableIpi().getFonteDados();

						for (int i = 1; i < listaParaEditar.size(); i++) {
							HashMap<String, Object> critica = listaParaEditar.get(i);
							List<TipoAcaoImportacaoImpostosXmlNfe> listaAcoes = (List<TipoAcaoImportacaoImpostosXmlNfe>) critica.get(XorStringDecoderA.decode(""));
							// Rows that do not offer the chosen action keep their current one. For
							// example, a row offering only SEM_ACAO stays on SEM_ACAO.
							if (listaAcoes.contains(combo.getSelectedItem())) {
								critica.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
							}
							getTableIpi().getModelo().fireTableCellUpdated(i, 1);
						}
					} else {
						// Only column 2 of the edited row is repainted, so its CST combo switches
						// between enabled and disabled right after the action changes.
						getTableIpi().getModelo().fireTableCellUpdated(selectedRow, 2);
					}

					// Restores the selection to whichever row was edited, row 0 or another.
					getTableIpi().setRowSelectionInterval(selectedRow, selectedRow);
				}
			}
		});

		return combo;
	}

	/**
	 * Same pattern as the IPI action combo, but it acts only when row 0 is edited, and it copies
	 * the new action to every other row without checking that row's offered actions.
	 */
	private JComboBox getComboTipoAcaoIcms() {
		JComboBox combo = new JComboBox();
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}

		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;

			@Override
			public void focusGained(FocusEvent e) {
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			}

			@Override
			public void focusLost(FocusEvent e) {
				int selectedRow = getTableIcms().getSelectedRow();
				int selectedColumn = getTableIcms().getSelectedColumn();
				if ((!Util.isTemporary(e))
						&& (selectedRow == 0)
						&& (selectedColumn == 1)
						&& (!valor.equals(combo.getSelectedItem()))) {

					List<HashMap<String, Object>> listaParaEditar = getTableIcms().getFonteDados();

					// Starts at 1 because row 0 is the row the user edited.
					for (int i = 1; i < listaParaEditar.size(); i++) {
						HashMap<String, Object> critica = listaParaEditar.get(i);
						critica.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
						getTableIcms().getModelo().fireTableCellUpdated(i, 1);
					}
					getTableIcms().setRowSelectionInterval(0, 0);
				}
			}
		});

		return combo;
	}

	/**
	 * Identical behaviour to getComboTipoAcaoIcms, applied to the ICMS-ST table.
	 */
	private JComboBox getComboTipoAcaoIcmsSt() {
		JComboBox combo = new JComboBox();
		for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
			combo.addItem(tipoAcao);
		}

		combo.addFocusListener(new FocusAdapter() {
			TipoAcaoImportacaoImpostosXmlNfe valor = null;

			@Override
			public void focusGained(FocusEvent e) {
				valor = (TipoAcaoImportacaoImpostosXmlNfe) combo.getSelectedItem();
			}

			@Override
			public void focusLost(FocusEvent e) {
				int selectedRow = getTableIcmsSt().getSelectedRow();
				int selectedColumn = getTableIcmsSt().getSelectedColumn();
				if ((!Util.isTemporary(e))
						&& (selectedRow == 0)
						&& (selectedColumn == 1)
						&& (!valor.equals(combo.getSelectedItem()))) {

					List<HashMap<String, Object>> listaParaEditar = getTableIcmsSt().getFonteDados();

					for (int i = 1; i < listaParaEditar.size(); i++) {
						HashMap<String, Object> critica = listaParaEditar.get(i);
						critica.put(XorStringDecoderA.decode(""), combo.getSelectedItem());
						getTableIcmsSt().getModelo().fireTableCellUpdated(i, 1);
					}
					getTableIcmsSt().setRowSelectionInterval(0, 0);
				}
			}
		});

		return combo;
	}

	/**
	 * Like the ICMS table, column 1 gets a new ComboTipoAcaoRenderer built from the row's action;
	 * the other columns use their own renderer.
	 */
	public UnicoTable<HashMap<String, Object>> getTableIcmsSt() {
		if (tableIcmsSt == null) {
			tableIcmsSt = new UnicoTable<HashMap<String, Object>>(getColunasIcmsSt()) {

				// este metodo controla os diversos renderers da tabela
				@SuppressWarnings("unchecked")
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					if (column == 1) {
						HashMap<String, Object> produto = tableIcmsSt.getObjeto(row);

						return super.prepareRenderer(
								new ComboTipoAcaoRenderer(
										(TipoAcaoImportacaoImpostosXmlNfe) produto.get(XorStringDecoderA.decode(""))), row,
								column);
					} else {
						return super.prepareRenderer(renderer, row, column);
					}
				}
			};
		}
		return tableIcmsSt;
	}

	/**
	 * Keeps only ICMS_ST_NAO_CONFERE critiques. Unlike the other two groups, rows start on
	 * TRIBUTACAO_XML, so they pass the action check in gravarObjeto unless the user switches them
	 * to SEM_ACAO. Each row holds original/recalculated pairs of ST base, ST reduction rate, ST
	 * rate, ST value and getIcmsFundoPobrezaST.
	 */
	private List<HashMap<String, Object>> getDadosTableIcmsSt(List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticas) {
		List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();

		for (ItemCriticaImportacaoImpostosXmlNfe criticaTributarioXmlNfeBean : listaCriticas) {
			if (criticaTributarioXmlNfeBean.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_ST_NAO_CONFERE)) {
				HashMap<String, Object> mapItem = new HashMap<String, Object>();
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean);
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getTipoCritica().getDescricao() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getProduto() + XorStringDecoderA.decode("") + criticaTributarioXmlNfeBean.getItemOriginal().getDescricao() + XorStringDecoderA.decode(""));
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getAcoesDisponiveis());
				mapItem.put(XorStringDecoderA.decode(""), TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getBaseIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getBaseIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getPercReducaoIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getPercReducaoIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getPercentualIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getPercentualIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getIcmsSubstituicao());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemOriginal().getIcmsFundoPobrezaST());
				mapItem.put(XorStringDecoderA.decode(""), criticaTributarioXmlNfeBean.getItemRecalculado().getIcmsFundoPobrezaST());

				lista.add(mapItem);
			}
		}
		return lista;
	}

	/**
	 * Wrapped description, the action combo, then ten BigDecimalCellRenderer columns.
	 */
	private List<UnicoTableModelTwoColuna> getColunasIcmsSt() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 290, new LineWrapCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, new ComboTipoAcaoEditor(getComboTipoAcaoIcmsSt())));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2), 40));

		return colunas;
	}

	/**
	 * Reads the current branch from the global Contexto on each call; it is used both when
	 * building ICMS rows and when building ICMS column headers.
	 */
	private boolean isFilialSimplesNacional() {
		return Contexto.getInstance().getFilial().isSimplesNacional();
	}

	/**
	 * Runs the inherited save step first, then checks the tables in the order ICMS, ICMS-ST, IPI.
	 * The first row whose checked entry is null or whose action is SEM_ACAO switches the tab pane
	 * to that group's tab and throws, so no later rows or tables are checked. An empty table
	 * passes without touching the tab pane.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();

		List<HashMap<String, Object>> dados = getTableIcms().getFonteDados();
		for (HashMap<String, Object> dado : dados) {
			TipoAcaoImportacaoImpostosXmlNfe acao = (TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			if (dado.get(XorStringDecoderA.decode("")) == null || acao.equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.formPanel.getTabbedPane().setSelectedIndex(indexTabIcms);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}

		List<HashMap<String, Object>> dados2 = getTableIcmsSt().getFonteDados();
		for (HashMap<String, Object> dado : dados2) {
			TipoAcaoImportacaoImpostosXmlNfe acao = (TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			if (dado.get(XorStringDecoderA.decode("")) == null || acao.equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.formPanel.getTabbedPane().setSelectedIndex(indexTabIcmsSt);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}

		List<HashMap<String, Object>> dados3 = getTableIpi().getFonteDados();
		for (HashMap<String, Object> dado : dados3) {
			TipoAcaoImportacaoImpostosXmlNfe acao = (TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			if (dado.get(XorStringDecoderA.decode("")) == null || acao.equals(TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO)) {
				this.formPanel.getTabbedPane().setSelectedIndex(indexTabIpi);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			// For IPI rows, INFORMAR_CST also requires the user's CST entry to be filled; the
			// message includes the product code so the user can find the row.
			if (acao.equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST) && dado.get(XorStringDecoderA.decode("")) == null) {
				ItemCriticaImportacaoImpostosXmlNfe critica = (ItemCriticaImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
				this.formPanel.getTabbedPane().setSelectedIndex(indexTabIpi);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + critica.getItemOriginal().getProduto() + XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * Copies each row's chosen action onto its critique and returns all critiques in the order
	 * ICMS, IPI, ICMS-ST, which differs from the tab order. The row maps hold the very critique
	 * objects given to the constructor, so those objects are changed in place.
	 */
	public List<ItemCriticaImportacaoImpostosXmlNfe> getCriticasTratadas() {
		List<ItemCriticaImportacaoImpostosXmlNfe> lista = new ArrayList<ItemCriticaImportacaoImpostosXmlNfe>();

		for (HashMap<String, Object> dado : getTableIcms().getFonteDados()) {
			ItemCriticaImportacaoImpostosXmlNfe critica = (ItemCriticaImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode("")));
			lista.add(critica);
		}

		for (HashMap<String, Object> dado : getTableIpi().getFonteDados()) {
			ItemCriticaImportacaoImpostosXmlNfe critica = (ItemCriticaImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode("")));
			// The stored CST id is turned back into a CstIPI value through EnumUtils.getPorId
			// before it is set on the critique.
			critica.setCstIpiInformadaUsuario(EnumUtils.getPorId(CstIPI.class, dado.get(XorStringDecoderA.decode(""))));
			lista.add(critica);
		}

		for (HashMap<String, Object> dado : getTableIcmsSt().getFonteDados()) {
			ItemCriticaImportacaoImpostosXmlNfe critica = (ItemCriticaImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode(""));
			critica.setAcaoEscolhida((TipoAcaoImportacaoImpostosXmlNfe) dado.get(XorStringDecoderA.decode("")));
			lista.add(critica);
		}
		return lista;
	}
}
