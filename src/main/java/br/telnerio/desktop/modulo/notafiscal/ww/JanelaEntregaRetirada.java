/*
 * A modal dialog that lists the items of one note as map rows and lets the user set, per item,
 * whether it is delivered or picked up, from which branch and which stock location, then saves
 * every row. The constructor loads the rows through ItemRN when the flag is set and through
 * NotaFiscalItemRN otherwise; the table's model is then wrapped by a quick filter field. A double
 * click or the edit button copies the selected row into the form and keeps that row in itemMap;
 * the save button validates the form and writes its values back into that row, or into a whole
 * kit, then clears the form. gravarObjeto finally sends every row to the same business class that
 * loaded them.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Row data lives only in the table's source list of maps, so edits stay in memory until
 * gravarObjeto runs.
 */
public class JanelaEntregaRetirada extends UnicoDialog {

	private UnicoTable<HashMap<String, Object>> table;
	private UnicoCheckboxTableHeader checkHeader;
	private QuickTableFilterField txtFiltro;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoGravar;

	private UnicoPromptTextFieldProduto editProduto;
	private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;
	private UnicoAutoCompletionComboBox comboFilialRetirada;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;

	/**
	 * Row currently under edit, shared by alterarLancamento and gravaLancamento; null means no row
	 * is loaded and the save button does nothing.
	 */
	private HashMap<String, Object> itemMap;
	/**
	 * Selects ItemRN when true and NotaFiscalItemRN when false, for loading, checking and saving
	 * alike.
	 */
	private final boolean isNfse;

	public JanelaEntregaRetirada(Long idNota) {
		// Passing false makes this dialog load and save through NotaFiscalItemRN.
		this(idNota, false);
	}

	public JanelaEntregaRetirada(Long idNota, boolean nfse) {
		super(XorStringDecoderA.decode(""));
		setModal(true);
		this.isNfse = nfse;
		// Loads the rows at construction, so the table already holds data when the layout is
		// built.
		carregarItens(idNota);
	}

	@Override
	protected JPanel criarContentPanel() {
		var mainPanel = new UnicoFormPanel<>();

		var panelPesquisa = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelPesquisa.add(new UnicoLabel(XorStringDecoderA.decode("")));
		panelPesquisa.add(getTxtFiltro());
		// The sizes looked up below come from this map; a key it lacks yields null.
		var mapLarguras = buscaMapLarguras();
		mainPanel.add(XorStringDecoderA.decode(""), panelPesquisa, true);

		var formPanel = new UnicoForm(XorStringDecoderA.decode(""));
		formPanel.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), getEditProduto(),
				mapLarguras.get(XorStringDecoderA.decode("")), false, false);
		formPanel.addFormComponente(XorStringDecoderA.decode(""), null,
				getEditProduto().getTextDisplay(), mapLarguras.get(XorStringDecoderA.decode("")), false, false);
		formPanel.addFormComponente(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getComboTipoRetiradaEntregaItem(), mapLarguras.get(XorStringDecoderA.decode("")), false, false);

		// The branch and stock location fields appear only under an enterprise license, the
		// location only if its feature is also active; these are the same checks that add columns
		// 6 and 7 in getColunasTableModel.
		if (LicencaManager.getInstance().isEnterprise()) {
			formPanel.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getComboFilialRetirada(), mapLarguras.get(XorStringDecoderA.decode("")), false, false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				formPanel.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""),
						getComboLocalEstoqueRetirada(),
						mapLarguras.get(XorStringDecoderA.decode("")), false, false);
			}
		}

		formPanel.addFormComponente(XorStringDecoderA.decode(""), getBotaoGravar(), 10, true);
		mainPanel.add(XorStringDecoderA.decode(""), formPanel, true);
		var tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setTitulo("");
		tablePanel.addBotao(getBotaoAlterar());
		tablePanel.setTable(getTable());
		tablePanel.setPreferredSize(new Dimension(955, 270));
		mainPanel.add(XorStringDecoderA.decode(""), tablePanel, true);
		// The filter field takes the raw model and the table then shows the filter's display
		// model, so row indexes seen by the table are view indexes that must be mapped back
		// through TableModelWrapperUtils.
		getTxtFiltro().setTable(getTable());
		getTxtFiltro().setTableModel(getTable().getModel());
		getTable().setModel(getTxtFiltro().getDisplayTableModel());
		// Runs after the model swap, and relies on the fixed column order built by
		// getColunasTableModel.
		configuraCheckBoxTable();
		// Starts with an empty form and no row under edit.
		limparDadosItem();
		return mainPanel;
	}

	/**
	 * Maps form field keys to the size given to addFormComponente; four entries are always present
	 * and five more only when the stock location feature is active.
	 */
	private HashMap<String, Integer> buscaMapLarguras() {
		var mapMaxLen = new HashMap<String, Integer>();
		mapMaxLen.put(XorStringDecoderA.decode(""), 24);

		mapMaxLen.put(XorStringDecoderA.decode(""), 40);
		mapMaxLen.put(XorStringDecoderA.decode(""), 30);
		mapMaxLen.put(XorStringDecoderA.decode(""), 50);
		mapMaxLen.put(XorStringDecoderA.decode(""), 30);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			mapMaxLen.put(XorStringDecoderA.decode(""), 20);
			mapMaxLen.put(XorStringDecoderA.decode(""), 30);
			mapMaxLen.put(XorStringDecoderA.decode(""), 15);
			mapMaxLen.put(XorStringDecoderA.decode(""), 30);
			mapMaxLen.put(XorStringDecoderA.decode(""), 30);
		}
		return mapMaxLen;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		// Shared renderer that shows decimal values with two places.
		var rendererDecimais = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunasTabela = new ArrayList<>();
		// Column 0 is the check box used to mark rows; its editor lets the user toggle it in
		// place.
		colunasTabela.add(new UnicoTableModelTwoColuna(
				"", "", 30,
				new BooleanCheckBoxCellRenderer(),
				new BooleanCheckBoxCellEditor()));
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30));
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 300));
		colunasTabela.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100));
		colunasTabela.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 60,
				rendererDecimais));
		colunasTabela.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 60,
				new EnumCellRenderer(TipoRetiradaEntregaItem.class, TipoRetiradaEntregaItem.RETIRADA)));
		// Columns 6 and 7 exist only under the same license and feature checks used by
		// criarContentPanel and configuraCheckBoxTable, so the three must change together.
		if (LicencaManager.getInstance().isEnterprise()) {
			colunasTabela.add(new UnicoTableModelTwoColuna(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 300));
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				colunasTabela.add(new UnicoTableModelTwoColuna(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), 300));
			}
		}
		return colunasTabela;
	}

	public UnicoTable<HashMap<String, Object>> getTable() {
		if (table == null) {
			// Built lazily; the source list is set by carregarItens and read by every other method
			// through this table.
			table = new UnicoTable<HashMap<String, Object>>(getColunasTableModel()) {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component comp = super.prepareRenderer(renderer, row, column);

					// converte a linha exibida (filtrada) para a linha do modelo original
					var model = JanelaEntregaRetirada.this.getTxtFiltro().getDisplayTableModel();
					// The table shows the filter's display model, so a view row must be converted
					// before indexing the source list; for example, when the filter hides model
					// rows 0 to 2, view row 0 maps to model row 3.
					row = TableModelWrapperUtils.getActualRowAt(model, row, UnicoTableModelTwo.class);

					var mapLinha = getFonteDados().get(row);
					if (mapLinha != null && !isRowSelected(row)) {
						int tipoKit = ((Integer) mapLinha.get(XorStringDecoderA.decode(""))).intValue();

						// Kit parents are drawn gray and bold, kit components light gray, other
						// rows white; selected rows keep the default selection colors.
						if (tipoKit == TipoKit.KIT_PAI.getId().intValue()) {
							comp.setBackground(Color.GRAY);
							comp.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
							comp.setForeground(Color.BLACK);
						} else if (tipoKit == TipoKit.KIT_COMPONENTE.getId().intValue()) {
							comp.setBackground(Color.LIGHT_GRAY);
							comp.setForeground(Color.BLACK);
						} else {
							comp.setForeground(Color.BLACK);
							comp.setBackground(Color.WHITE);
						}
					}

					return comp;
				}
			};
			// The table field is already assigned here, so this getTable call returns it instead
			// of building a new one.
			var filterHeader = new AutoFilterTableHeader(getTable()) {
				@Override
				public TableCellEditor getCellEditor(int column) {
					// The check box column gets no filter editor and is excluded from auto
					// filtering.
					if (column == 0)
						return null;
					return super.getCellEditor(column);
				}

				@Override
				protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
					return new FilterableTableModel(tableModel) {
						@Override
						public boolean isColumnAutoFilterable(int column) {
							return column == 0 ? false : true;
						}
					};
				}
			};
			filterHeader.setAutoFilterEnabled(true);
			filterHeader.setShowFilterIcon(true);
			filterHeader.setShowSortArrow(true);
			table.setTableHeader(filterHeader);
			// A double click does the same as the edit button.
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						alterarLancamento();
					}
				}
			});
		}
		return table;
	}

	/**
	 * Fixes the check box column at 30 pixels and gives it the checking header; the indexes used
	 * below match the column order from getColunasTableModel.
	 */
	public void configuraCheckBoxTable() {
		this.getTable().getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
		this.getTable().getColumnModel().getColumn(0).setMinWidth(30);
		this.getTable().getColumnModel().getColumn(0).setMaxWidth(30);
		this.getTable().getColumnModel().getColumn(0).setIdentifier("");
		this.getTable().getColumnModel().getColumn(1).setMinWidth(30);
		this.getTable().getColumnModel().getColumn(2).setMinWidth(200);
		this.getTable().getColumnModel().getColumn(3).setMinWidth(100);
		this.getTable().getColumnModel().getColumn(4).setMinWidth(60);
		this.getTable().getColumnModel().getColumn(5).setMinWidth(60);

		if (LicencaManager.getInstance().isEnterprise()) {
			this.getTable().getColumnModel().getColumn(6).setMinWidth(200);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				this.getTable().getColumnModel().getColumn(7).setMinWidth(200);
			}
		}
		this.getTable().putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
	}

	/**
	 * Any user message exception is shown by tratarErro and the table keeps its previous data.
	 */
	private void carregarItens(Long idNota) {
		try {
			if (isNfse) {
				this.getTable().setFonteDados(ItemRN.getInstance().gerarMapParaEntregaRetirada(idNota));
			} else {
				this.getTable().setFonteDados(NotaFiscalItemRN.getInstance().gerarMapParaEntregaRetirada(idNota));
			}
			this.getTable().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Returns the rows whose check box value is true, read straight from the source list, so
	 * filtering does not hide checked rows.
	 */
	public List<HashMap<String, Object>> getMapItensSelecionados() {
		return this.getTable().getFonteDados().stream()
				.filter((mapItem) -> (Boolean) mapItem.get(""))
				.collect(Collectors.toList());
	}

	/**
	 * Saves every loaded row, checked or not, with one call per row; an exception from a call
	 * stops the loop and leaves later rows unsaved.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		for (var itemMap : getTable().getFonteDados()) {
			Integer tipoEntregaItem = (Integer) itemMap.getOrDefault(XorStringDecoderA.decode(""), null);
			Long idNotaFiscalItem = (Long) itemMap.getOrDefault(XorStringDecoderA.decode(""), null);
			Long idProduto = (Long) itemMap.getOrDefault(XorStringDecoderA.decode(""), null);
			Long idFilialRetirada = (Long) itemMap.getOrDefault(XorStringDecoderA.decode(""), null);
			Long idusuario = Contexto.getInstance().getUsuario().getId();
			if(isNfse) {
				ItemRN.getInstance().atualizaEntregaRetiradaItem(idNotaFiscalItem,
						tipoEntregaItem, idProduto, idFilialRetirada, idusuario);
			}else {
				NotaFiscalItemRN.getInstance().atualizaEntregaRetiradaItem(idNotaFiscalItem,
					tipoEntregaItem, idProduto, idFilialRetirada, idusuario);
			}

		}
	}

	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(e -> alterarLancamento());
		}
		return botaoAlterar;
	}

	/**
	 * Loads the selected row into the form; a negative row index, meaning nothing is selected,
	 * clears the form instead.
	 */
	private void alterarLancamento() {
		int linhaModelo = getLinhaSelecionada();
		itemMap = linhaModelo >= 0
				? getTable().getModelo().get(linhaModelo)
				: null;
		if (itemMap != null) {
			Long idFilial = Contexto.getInstance().getFilial().getId();

			// Asks the DAO for a status per item; the ItemRN variant also takes the current user's
			// branch.
			HashMap<Long, Integer> verificaItensEntregaRetirada = null;
			if (isNfse) {
				verificaItensEntregaRetirada = ItemRN.getInstance().getDao().verificaItensEntregaRetirada(
						(Long) itemMap.getOrDefault(XorStringDecoderA.decode(""), 0L), idFilial);
			} else {
				verificaItensEntregaRetirada = NotaFiscalItemRN.getInstance().getDao()
						.verificaItensEntregaRetirada(
								(Long) itemMap.getOrDefault(XorStringDecoderA.decode(""), 0L));
			}

			// A status of 1 for this item shows a warning and returns without filling the form.
			if (verificaItensEntregaRetirada != null
					&& verificaItensEntregaRetirada.get((Long) itemMap.get(XorStringDecoderA.decode(""))).equals(1)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				return;
			} else if (TipoKit.KIT_COMPONENTE.getId().equals(itemMap.get(XorStringDecoderA.decode("")))) {
				limparDadosItem();
			} else {
				// Reads the stored type id; an id that matches no constant falls back to RETIRADA
				// in the combo.
				TipoRetiradaEntregaItem tipoEntregaRetirada = EnumUtils.getPorId(
						TipoRetiradaEntregaItem.class,
						itemMap.get(XorStringDecoderA.decode("")));

				getComboTipoRetiradaEntregaItem().setValor(
						tipoEntregaRetirada != null ? tipoEntregaRetirada : TipoRetiradaEntregaItem.RETIRADA);
				// A row without a branch uses the current user's branch, and the location combo is
				// reloaded for that branch before its value is set.
				if (LicencaManager.getInstance().isEnterprise()) {
					Long filialRetirada = (Long) itemMap.getOrDefault(
							XorStringDecoderA.decode(""), null);
					getComboFilialRetirada()
							.setValor(filialRetirada == null ? idFilial : filialRetirada);
					getComboLocalEstoqueRetirada()
							.setIdFilial(filialRetirada == null ? idFilial : filialRetirada);
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
						getComboLocalEstoqueRetirada()
								.setValor(itemMap.get(XorStringDecoderA.decode("")));
					}
				}
				getEditProduto().setValor(itemMap.get(XorStringDecoderA.decode("")));
				// Enables the type, branch and location combos; the product field stays disabled
				// as set in getEditProduto.
				setCamposEnable(true);
				UtilDesktop.setFocoNoComponente(getComboTipoRetiradaEntregaItem());
			}
		} else {
			limparDadosItem();
		}

	}

	private void setCamposEnable(boolean enable) {
		getComboFilialRetirada().setEnabled(enable);
		getComboLocalEstoqueRetirada().setEnabled(enable);
		getComboTipoRetiradaEntregaItem().setEnabled(enable);
	}

	public UnicoButton getBotaoGravar() {
		if (botaoGravar == null) {
			botaoGravar = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			// With no row under edit the click is ignored; under an enterprise license an empty
			// branch, and an empty location when that feature is active, each show a warning and
			// block the save, so both warnings can appear on one click.
			botaoGravar.addActionListener(e -> {
				if (itemMap != null) {
					boolean gravar = true;
					if (LicencaManager.getInstance().isEnterprise()) {
						if (getComboFilialRetirada() != null
								&& Util.stringNullOrEmpty(getComboFilialRetirada()
										.getIDItemSelecionado().toString())) {
							gravar = false;
							MensagemSistema.showMensagemAtencao(
									XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
						if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
								&& getComboLocalEstoqueRetirada() != null
								&& Util.stringNullOrEmpty(getComboLocalEstoqueRetirada()
										.getIDItemSelecionado().toString())) {
							gravar = false;
							MensagemSistema.showMensagemAtencao(
									XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}
					if (gravar) {
						gravaLancamento();
					}
				}
			});
		}
		return botaoGravar;
	}

	/**
	 * For a kit parent, walks the source list in order: rows are skipped until the one whose key
	 * matches the edited row, then that row and each following row get the form values until a row
	 * of type SEM_KIT ends the walk. For rows [A no kit, K parent, c1, c2, B no kit], editing K
	 * updates K, c1 and c2 and stops at B.
	 */
	private void gravaLancamento() {
		if (TipoKit.KIT_PAI.getId().equals(itemMap.getOrDefault(XorStringDecoderA.decode(""), 0))) {
			// kits gravam sequencialmente
			int tipoRegistro = 0;
			for (var item : getTable().getModelo().getFonteDados()) {
				if (tipoRegistro == 0 && !item.get(XorStringDecoderA.decode(""))
						.equals(itemMap.get(XorStringDecoderA.decode("")))) {
					continue;
				}

				if (TipoKit.SEM_KIT.getId().equals(item.getOrDefault(XorStringDecoderA.decode(""), 0)))
					break;

				// Each row stores both the ids that gravarObjeto reads and the enum and texts that
				// the table displays; with no type chosen, an empty string is stored as the id.
				item.put(XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem().getValor() != null
						? ((TipoRetiradaEntregaItem) getComboTipoRetiradaEntregaItem().getValor()).getId()
						: "");
				item.put(XorStringDecoderA.decode(""), getComboFilialRetirada().getIDItemSelecionado());
				item.put(XorStringDecoderA.decode(""),
						getComboLocalEstoqueRetirada().getIDItemSelecionado());
				item.put(XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem().getValor());
				item.put(XorStringDecoderA.decode(""), getComboFilialRetirada().getTextoSelecionado());
				item.put(XorStringDecoderA.decode(""),
						getComboLocalEstoqueRetirada().getTextoSelecionado());
				tipoRegistro = 1;
			}
		} else {
			// marca somente o selecionado se não for Kit
			itemMap.put(XorStringDecoderA.decode(""),
					getComboTipoRetiradaEntregaItem().getValor() != null
							? ((TipoRetiradaEntregaItem) getComboTipoRetiradaEntregaItem().getValor())
									.getId()
							: "");
			itemMap.put(XorStringDecoderA.decode(""), getComboFilialRetirada().getIDItemSelecionado());
			itemMap.put(XorStringDecoderA.decode(""),
					getComboLocalEstoqueRetirada().getIDItemSelecionado());
			itemMap.put(XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem().getValor());
			itemMap.put(XorStringDecoderA.decode(""), getComboFilialRetirada().getTextoSelecionado());
			itemMap.put(XorStringDecoderA.decode(""),
					getComboLocalEstoqueRetirada().getTextoSelecionado());
		}
		// Disables the fields, repaints the table with the new values and clears the form, which
		// sets itemMap to null and ends the edit.
		setCamposEnable(false);
		getTable().fireTableDataChanged();
		limparDadosItem();
	}

	/**
	 * Resets all four fields and drops the row under edit; the combos keep their enabled state.
	 */
	private void limparDadosItem() {
		getEditProduto().setValor((Produto) null);
		getComboTipoRetiradaEntregaItem().setValor(null);
		getComboFilialRetirada().setValor(null);
		getComboLocalEstoqueRetirada().setValor(null);
		itemMap = null;
	}

	/**
	 * Maps the table's selected view row through the filter wrappers to an index in the
	 * UnicoTableModelTwo, so it can index the model even when rows are filtered or sorted.
	 */
	private int getLinhaSelecionada() {
		return TableModelWrapperUtils.getActualRowAt(
				getTxtFiltro().getDisplayTableModel(),
				getTxtFiltro().getTable().getSelectedRow(),
				UnicoTableModelTwo.class);
	}

	/**
	 * The header check box starts unchecked and is set to keep the row selection when the table is
	 * refreshed.
	 */
	public UnicoCheckboxTableHeader getCheckHeader() {
		if (checkHeader == null) {
			checkHeader = new UnicoCheckboxTableHeader(getTable());
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
			checkHeader.setSelecao(false);
		}
		return checkHeader;
	}

	/**
	 * Wildcards are enabled in the filter text; calling getTable here builds the table if it does
	 * not exist yet.
	 */
	public QuickTableFilterField getTxtFiltro() {
		if (txtFiltro == null) {
			txtFiltro = new QuickTableFilterField();
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setTableModel(this.getTable().getModel());
		}
		return txtFiltro;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			// Read only: the product is only ever filled from the selected row.
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false);
			editProduto.setEnabled(false);
		}
		return editProduto;
	}

	public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboTipoRetiradaEntregaItem() {
		if (comboTipoRetiradaEntregaItem == null) {
			// Required and disabled until alterarLancamento loads a row.
			comboTipoRetiradaEntregaItem = new UnicoEnumComboBox<TipoRetiradaEntregaItem>(
					TipoRetiradaEntregaItem.class,
					XorStringDecoderA.decode(""));
			comboTipoRetiradaEntregaItem.setObrigatorio(true);
			comboTipoRetiradaEntregaItem.setEnabled(false);
		}

		return comboTipoRetiradaEntregaItem;
	}

	public UnicoAutoCompletionComboBox getComboFilialRetirada() {
		if (comboFilialRetirada == null) {
			comboFilialRetirada = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decode(""),
					null);
			comboFilialRetirada.setEnabled(false);
			comboFilialRetirada.setObrigatorio(true);
			// Options are loaded for the current company and the user's profile.
			comboFilialRetirada.setCarregarComboboxListener(() -> {
				return FilialRN.getInstance().getCombo(Contexto.getInstance().getFilial().getIdEmpresa(),
						Contexto.getInstance().getUsuario().getIdPerfil());
			});

			comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Remembers the branch when the editor gains focus, so a change can be detected
				// when it loses focus; a null value is treated as 0.
				private Long idFilialAnterior;

				@Override
				public void focusGained(FocusEvent e) {
					super.focusGained(e);
					// guarda a filial selecionada ao ganhar o foco
					Long valor = getComboFilialRetirada().getValorLong() != null
							? getComboFilialRetirada().getValorLong()
							: 0L;
					idFilialAnterior = valor;
				}

				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					Long idFilialNova = getComboFilialRetirada().getValorLong() != null
							? getComboFilialRetirada().getValorLong()
							: 0L;
					// When the branch changed, reloads the stock locations for it; on the user's
					// own branch the user's work location is chosen, on another branch the first
					// entry, and with no locations nothing is chosen.
					if (!idFilialNova.equals(idFilialAnterior)) {
						getComboLocalEstoqueRetirada().setIdFilial(idFilialNova);
						if (getComboLocalEstoqueRetirada().getItemCount() > 0) {
							// se for a filial padrão, deixa o local de estoque padrão do usuário
							if (Contexto.getInstance().getFilial().getId().equals(idFilialNova))
								getComboLocalEstoqueRetirada().setValor(Contexto.getInstance()
										.getUsuario().getIdLocalEstoqueTrabalho());
							else
								getComboLocalEstoqueRetirada().setSelectedIndex(0);
						}
					}
				}
			});
		}

		return comboFilialRetirada;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoqueRetirada() {
		if (comboLocalEstoqueRetirada == null) {
			// Starts on the current branch with the user's work location selected, and stays
			// disabled until a row is loaded.
			comboLocalEstoqueRetirada = new UnicoLocalEstoqueComboBox(
					XorStringDecoderA.decode(""),
					null);
			comboLocalEstoqueRetirada.setIdFilial(Contexto.getInstance().getFilial().getId());
			comboLocalEstoqueRetirada.setEnabled(false);
			comboLocalEstoqueRetirada
					.setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
			comboLocalEstoqueRetirada.setObrigatorio(true);
		}
		return comboLocalEstoqueRetirada;
	}
}
