/*
 * A dialog for picking a model product and one of its variations, then listing that product's
 * technical-sheet components and each component's own options. Losing focus on the product combo
 * repopulates the variation combo. Pressing the OK button reads both combos, builds one map per
 * component row, and attaches that component's option rows to the row's map. Selecting a row in
 * the items table copies that attached list into the options table. All widgets are created lazily
 * by their getters and cached in fields, so the getters can be called in any order.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoComponenteFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class DavItemModeloFichaTecnica extends UnicoDialog {

	public static final long serialVersionUID = 157355540531802824L;

	/**
	 * Lazily created by getComboProdutoModelo; holds the chosen model product whose id drives both
	 * the variation combo and the OK action.
	 */
	private UnicoAutoCompletionComboBox comboProdutoModelo;

	private UnicoComboVariacaoProduto comboVariacao;

	private UnicoButton botaoOkProduto;

	/**
	 * Upper table; each row map also carries the list that feeds tableOpcoes when the row is
	 * selected.
	 */
	private UnicoTable<HashMap<String, Object>> tableItens;

	private UnicoTable<HashMap<String, Object>> tableOpcoes;

	private UnicoFormPanel panelSuperior;

	private UnicoFormPanel panelCentral;

	public DavItemModeloFichaTecnica() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * Stacks the upper form panel above the table panel; each getter builds its part on first call
	 * and returns the cached one afterwards.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), getPanelSuperior(), true);
		panel.add(XorStringDecoderA.decode(""), getPanelCentral(), true);
		return panel;
	}

	/**
	 * Entries come from the controller that ProdutoRN supplies through the load listener, not from
	 * a list set here.
	 */
	public UnicoAutoCompletionComboBox getComboProdutoModelo() {
		if (comboProdutoModelo == null) {
			comboProdutoModelo = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decode(""), null);
			comboProdutoModelo
					.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

						@Override
						public UnicoComboboxControler getCombo() {
							return ProdutoRN.getInstance()
									.getComboProdutoModeloFichaTecnica();
						}
					});
			comboProdutoModelo.getEditor().getEditorComponent()
					.addFocusListener(new FocusAdapter() {
						@Override
						public void focusLost(FocusEvent event) {
							// Only non-temporary focus loss, as reported by Util.isTemporary,
							// triggers a refresh of the variation combo with the currently
							// selected product id.
							if (!Util.isTemporary(event)) {
								atualizaComboVariacao(getComboProdutoModelo()
										.getValorLong());
							}
						}
					});
		}
		return comboProdutoModelo;
	}

	public UnicoComboVariacaoProduto getComboVariacao() {
		if (comboVariacao == null) {
			comboVariacao = new UnicoComboVariacaoProduto(
					XorStringDecoderA.decode(""));
		}
		return comboVariacao;
	}

	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.setNomeAcao(XorStringDecoderA.decode(""));
			botaoOkProduto.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// fonte stays null when no product is selected, when the id finds no product,
					// or when the sheet lookup returns null; the items table is then given null as
					// its source.
					Long idProduto = (Long) getComboProdutoModelo()
							.getValorLong();
					List<HashMap<String, Object>> fonte = null;
					if (idProduto != null) {

						Produto modelo = ProdutoRN.getInstance().buscarPorId(
								idProduto);

						// The variation may be null when none is chosen; it is passed unchanged to
						// the sheet lookup.
						Integer variacao = (Integer) getComboVariacao()
								.getValor();

						if (modelo != null) {
							// The sheet lookup is scoped to the filial of the current session in
							// Contexto.
							List<FichaTecnicaProduto> ft = FichaTecnicaProdutoRN
									.getInstance()
									.buscarListaPorIdProduto(
											idProduto,
											variacao,
											Contexto.getInstance().getSessao()
													.getIdFilial(), false);
							if (ft != null) {
								fonte = new ArrayList<HashMap<String, Object>>();
								for (FichaTecnicaProduto ftp : ft) {

									// MATERIAL and SUB_ITENS entries never become rows; every
									// other component type is listed.
									if (TipoComponenteFichaTecnica.MATERIAL
											.equals(ftp
													.getTipoComponenteFichaTecnica())) {
										continue;
									} else if (TipoComponenteFichaTecnica.SUB_ITENS
											.equals(ftp
													.getTipoComponenteFichaTecnica())) {
										continue;
									}

									Produto produto = ProdutoRN.getInstance()
											.buscarPorId(ftp.getIdProduto());

									// Finds the Variacao for the component product by the
									// TIPO_VARIACAO type id and the component's variation ordinal;
									// it may be null, so every use below is guarded.
									Variacao tipoVariacao = VariacaoRN
											.getInstance()
											.buscarObjectoPorIdProdutoTipoOrdem(
													ftp.getIdProduto(),
													TipoVariacao.TIPO_VARIACAO
															.getId(),
													ftp.getVariacaoProduto());

									HashMap<String, Object> value = new HashMap<String, Object>();
									value.put(XorStringDecoderA.decode(""),
											ftp);
									value.put(XorStringDecoderA.decode(""),
											ftp.getIdProduto());
									value.put(XorStringDecoderA.decode(""),
											tipoVariacao != null ? tipoVariacao
													.getOrdem() : null);
									value.put(XorStringDecoderA.decode(""),
											produto != null ? produto
													.getCodigo() : null);
									value.put(XorStringDecoderA.decode(""),
											produto != null ? produto.getNome()
													: null);
									value.put(XorStringDecoderA.decode(""),
											tipoVariacao);
									value.put(XorStringDecoderA.decode(""),
											tipoVariacao != null ? tipoVariacao
													.getDescricao() : null);

									// The quantity is rounded to the decimal places of the
									// product's unit, with 0L passed when the product is missing.
									// For example, 2.345 at 2 places gives 2.34 under HALF_EVEN.
									// getQuantidade must not return null here.
									value.put(
											"",
											ftp.getQuantidade()
													.setScale(
															UnidademedidaRN
																	.getInstance()
																	.getCasasDecimais(
																			(produto != null ? produto
																					.getIdUnidadeMedida()
																					.longValue()
																					: 0L)),
															RoundingMode.HALF_EVEN));

									value.put(XorStringDecoderA.decode(""),
											ftp.getTipoComponenteFichaTecnica());

									// Stays null when the option lookup returns null; selecting
									// such a row then gives the options table a null source.
									List<HashMap<String, Object>> options = null;

									// Options are the component product's own sheet entries for
									// the component's variation. Unlike the outer loop, no
									// component type is skipped here.
									List<FichaTecnicaProduto> opcoes = FichaTecnicaProdutoRN
											.getInstance()
											.buscarListaPorIdProduto(
													ftp.getIdProduto(),
													ftp.getVariacaoProduto(),
													Contexto.getInstance()
															.getSessao()
															.getIdFilial(),
													false);
									if (opcoes != null) {
										options = new ArrayList<HashMap<String, Object>>();

										for (FichaTecnicaProduto opc : opcoes) {

											Produto produtoOpc = ProdutoRN
													.getInstance()
													.buscarPorId(
															opc.getIdProduto());

											Variacao tipoVariacaoOpc = VariacaoRN
													.getInstance()
													.buscarObjectoPorIdProdutoTipoOrdem(
															opc.getIdProduto(),
															TipoVariacao.TIPO_VARIACAO
																	.getId(),
															opc.getVariacaoProduto());

											HashMap<String, Object> opcValue = new HashMap<String, Object>();
											// Every option row starts with this flag false, so
											// nothing is pre-checked.
											opcValue.put(
													XorStringDecoderA
															.decode(""), false);
											opcValue.put(
													XorStringDecoderA
															.decode(""), opc);
											opcValue.put(
													XorStringDecoderA
															.decode(""),
													produtoOpc != null ? produtoOpc
															.getId() : null);
											opcValue.put(
													XorStringDecoderA
															.decode(""),
													produtoOpc != null ? produtoOpc
															.getCodigo()
															: null);
											opcValue.put(
													XorStringDecoderA
															.decode(""),
													produtoOpc != null ? produtoOpc
															.getNome() : null);
											opcValue.put(
													XorStringDecoderA
															.decode(""),
													tipoVariacaoOpc);
											opcValue.put(
													XorStringDecoderA
															.decode(""),
													tipoVariacaoOpc != null ? tipoVariacaoOpc
															.getDescricao()
															: null);

											// Scaled with the decimal places of the outer
											// component's unit (produto), not those of produtoOpc,
											// using the same HALF_EVEN rounding.
											opcValue.put(
													"",
													opc.getQuantidade()
															.setScale(
																	UnidademedidaRN
																			.getInstance()
																			.getCasasDecimais(
																					(produto != null ? produto
																							.getIdUnidadeMedida()
																							.longValue()
																							: 0L)),
																	RoundingMode.HALF_EVEN));
											options.add(opcValue);
										}
									}
									// Storing the list inside the row lets the selection listener
									// on tableItens show it without another lookup.
									value.put(XorStringDecoderA.decode(""),
											options);
									fonte.add(value);
								}
							}
						}
					}

					// Replaces the whole items source and repaints, discarding any previous rows
					// and their option lists.
					getTableItens().setFonteDados(fonte);
					getTableItens().fireTableDataChanged();
				}
			});
		}
		return botaoOkProduto;
	}

	/**
	 * One form holding, in order, the product combo, the variation combo and the OK button;
	 * packAllForms runs after the form is added.
	 */
	public UnicoFormPanel getPanelSuperior() {
		if (panelSuperior == null) {
			panelSuperior = new UnicoFormPanel();

			UnicoForm forms = new UnicoForm();

			forms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboProdutoModelo(), 70, false);

			forms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboVariacao(), 20, false);

			forms.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkProduto(), 15,
					true);

			panelSuperior.add(XorStringDecoderA.decode(""), forms, true);

			panelSuperior.packAllForms();
		}
		return panelSuperior;
	}

	/**
	 * The items table panel is placed above the options table panel, and both share an 800x200
	 * preferred size.
	 */
	public UnicoFormPanel getPanelCentral() {
		if (panelCentral == null) {
			panelCentral = new UnicoFormPanel();

			UnicoTableBotoesPanel panelItens = new UnicoTableBotoesPanel();
			panelItens.setPreferredSize(new Dimension(800, 200));
			panelItens.setTitulo(XorStringDecoderA.decode(""));
			panelItens.setTable(getTableItens());

			UnicoTableBotoesPanel panelOpcoes = new UnicoTableBotoesPanel();
			panelOpcoes.setPreferredSize(new Dimension(800, 200));
			panelOpcoes.setTitulo(XorStringDecoderA.decode(""));
			panelOpcoes.setTable(getTableOpcoes());

			panelCentral.add(XorStringDecoderA.decode(""), panelItens, true);
			panelCentral.add(XorStringDecoderA.decode(""), panelOpcoes, true);

			panelCentral.packAllForms();
		}
		return panelCentral;
	}

	public UnicoTable<HashMap<String, Object>> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<HashMap<String, Object>>(
					getColunasTableItens()) {

				public static final long serialVersionUID = -8001354038781189581L;

				@Override
				public TableCellRenderer getCellRenderer(int linha, int coluna) {
					// A new BigDecimalCellRenderer is created on each call for column 3; all other
					// columns keep the default renderer.
					if (coluna == 3) {
						return new BigDecimalCellRenderer(0);
					} else {
						return super.getCellRenderer(linha, coluna);
					}
				}

				@Override
				public boolean isCellEditable(int linha, int coluna) {
					// Column 3 is forced editable only when the row's component type is
					// LABEL_QUANTIDADE; every other case defers to UnicoTable.
					if (coluna == 3) {
						HashMap<String, Object> obj = getFonteDados()
								.get(linha);
						if (obj != null
								&& TipoComponenteFichaTecnica.LABEL_QUANTIDADE
										.equals(obj
												.get(XorStringDecoderA
														.decode("")))) {
							return true;
						}
						return super.isCellEditable(linha, coluna);
					} else {
						return super.isCellEditable(linha, coluna);
					}
				}
			};

			tableItens.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent event) {
							// A row index of -1, meaning no selection, leaves fonte null, which
							// empties the options table.
							int linha = tableItens.getSelectedRow();
							List<HashMap<String, Object>> fonte = null;
							if (linha >= 0) {
								HashMap<String, Object> obj = tableItens
										.getFonteDados().get(linha);

								// Unchecked cast of the option list that the OK button action
								// stored in this row.
								fonte = (List<HashMap<String, Object>>) obj
										.get(XorStringDecoderA.decode(""));
							}
							getTableOpcoes().setFonteDados(fonte);
							getTableOpcoes().fireTableDataChanged();
						}
					});

			// Maximum widths for the five columns that getColunasTableItens defines; columns
			// beyond index 4 would throw here.
			tableItens.getColumnModel().getColumn(0).setMaxWidth(100);
			tableItens.getColumnModel().getColumn(1).setMaxWidth(330);
			tableItens.getColumnModel().getColumn(2).setMaxWidth(150);
			tableItens.getColumnModel().getColumn(3).setMaxWidth(100);
			tableItens.getColumnModel().getColumn(4).setMaxWidth(120);
		}
		return tableItens;
	}

	public UnicoTable<HashMap<String, Object>> getTableOpcoes() {
		if (tableOpcoes == null) {
			tableOpcoes = new UnicoTable<HashMap<String, Object>>(
					getColunasTableOpcoes()) {

				public static final long serialVersionUID = 244816846375103542L;

				// An edit in column 0 first sets this flag to false in every row of the source,
				// then writes the edited value. For example, with row A's flag true, checking row
				// B leaves only B true, and unchecking B leaves no row true.
				@Override
				public void setValueAt(Object value, int linha, int coluna) {
					if (coluna == 0) {
						for (HashMap<String, Object> linhaFonte : getFonteDados()) {
							linhaFonte.put(XorStringDecoderA.decode(""),
									false);
						}
					}

					super.setValueAt(value, linha, coluna);
					// A full data change is needed because rows other than the edited one may have
					// been reset by the loop above.
					fireTableDataChanged();
				}
			};
			// Maximum widths for the five columns from getColunasTableOpcoes.
			tableOpcoes.getColumnModel().getColumn(0).setMaxWidth(80);
			tableOpcoes.getColumnModel().getColumn(1).setMaxWidth(100);
			tableOpcoes.getColumnModel().getColumn(2).setMaxWidth(370);
			tableOpcoes.getColumnModel().getColumn(3).setMaxWidth(150);
			tableOpcoes.getColumnModel().getColumn(4).setMaxWidth(100);
		}
		return tableOpcoes;
	}

	/**
	 * Five column definitions; index 3 is the column that the renderer and editability overrides
	 * in getTableItens refer to.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableItens() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return colunas;
	}

	/**
	 * Column 0 uses a checkbox renderer and editor, which the setValueAt override in
	 * getTableOpcoes acts on; the last column uses a BigDecimalCellRenderer for the option
	 * quantity.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableOpcoes() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),
				new BigDecimalCellRenderer()));
		return colunas;
	}

	/**
	 * Called from the product combo's focus listener with the selected id, which may be null;
	 * loading is delegated to the variation combo.
	 */
	public void atualizaComboVariacao(Long idProduto) {
		getComboVariacao().populaComboVariacaoProduto(idProduto);
	}
}
