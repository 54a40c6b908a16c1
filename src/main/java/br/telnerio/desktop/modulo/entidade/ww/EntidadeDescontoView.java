/*
 * Swing panel that keeps a list of discounts, each aimed at one product or one product group and
 * given as a percentage or a fixed value. The entry form feeds addDesconto, which validates the
 * input and then appends new rows or rewrites the row being edited. All actions change the table's
 * data source list from getDescontos and then call fireTableDataChanged. The field idDesconto sets
 * the mode: -1 means inserting, while carregaDescontoParaAlterar stores the selected row index
 * there so the next save edits that row. Components are built lazily by their getters, so any
 * method can reach any component whatever the call order.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDesconto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

public class EntidadeDescontoView extends UnicoFormPanel<EntidadeDesconto> {

	private static final String DESCRICAO_BTN_INATIVO = "";
	private static final String DESCRICAO_BTN_ATIVO = "";

	/**
	 * Row index of the discount loaded for editing, or -1 in insert mode; it is passed to
	 * existeGrupo and existeProduto so the edited row never counts as its own duplicate, and
	 * limpaCamposDesconto puts it back to -1.
	 */
	private int idDesconto = -1;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnGravaProduto;
	private UnicoButton btnInserir;
	private UnicoButton btnInativar;
	private UnicoHierarquiaComponente comboGrupo;
	private UnicoComboBox comboTipoDesconto;
	private UnicoNumberField editPercentualDesconto;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoNumberField editValorDesconto;
	private UnicoTable<EntidadeDesconto> tableDescontos;
	private UnicoForm formIncluir;
	private UnicoTableBotoesPanel tablePanel;

	public EntidadeDescontoView() {
		initComponents();
		// limpaCamposDesconto only schedules its reset with invokeLater, so the initial field
		// values land after the constructor returns.
		limpaCamposDesconto();
		// Each shortcut reuses the same action listener as its button, so a key press and a click
		// run the same code.
		Janela.configuraTeclaAtalho(this, 113, 0, getBtnInserir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, 114, 0, getBtnAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, 115, 0, getBtnExcluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, 116, 0, getBtnInativar().getActionPerformed());
	}

	/**
	 * The entry form and the table panel go into one titled inner panel, and packAllForms runs
	 * only after every form has been added.
	 */
	private void initComponents() {
		UnicoFormPanel panelView = new UnicoFormPanel<EntidadeDesconto>();
		panelView.setTitulo(StringDecoder.decrypt(""));
		panelView.add(StringDecoder.decrypt(""), getFormIncluir(), true);
		panelView.add(StringDecoder.decrypt(""), getTablePanel(), true);
		add(StringDecoder.decrypt(""), panelView, true);

		packAllForms();
	}

	/**
	 * Built once; the product prompt takes two slots, its own input and its separate display text,
	 * and the order of the addFormComponente calls is the order the fields appear in.
	 */
	private UnicoForm getFormIncluir() {
		if (formIncluir == null) {
			formIncluir = new UnicoForm(StringDecoder.decrypt(""));

			formIncluir.addFormComponente(StringDecoder.decrypt(""), StringDecoder.decrypt(""),
					getComboTipoDesconto(), 25, false, true);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), StringDecoder.decrypt(""),
					getEditProduto(), 25, false, false);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), null,
					getEditProduto().getTextDisplay(), 50, false, true);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), StringDecoder.decrypt(""),
					getComboGrupo(), 80, false, true);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), StringDecoder.decrypt(""),
					getEditPercentualDesconto(), 25, false, false);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), StringDecoder.decrypt(""),
					getEditValorDesconto(), 25, false, false);
			formIncluir.addFormComponente(StringDecoder.decrypt(""), null, getBtnGravaProduto(),
					25, false, true);
		}
		return formIncluir;
	}

	/**
	 * Table panel with the four action buttons, each using the same default width.
	 */
	private UnicoTableBotoesPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTableBotoesPanel();
			tablePanel.setPreferredSize(new Dimension(750, 300));
			tablePanel.setTable(getTableDescontos());
			tablePanel.setLarguraPadraoBotao(105);
			tablePanel.addBotao(getBtnInserir());
			tablePanel.addBotao(getBtnAlterar());
			tablePanel.addBotao(getBtnExcluir());
			tablePanel.addBotao(getBtnInativar());
		}
		return tablePanel;
	}

	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(StringDecoder.decrypt(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setText(StringDecoder.decrypt(""));
			btnAlterar.setPreferredSize(new Dimension(108, 31));
			// Loads the selected row into the form, just as a double-click on the table does.
			btnAlterar.addActionListener(euc -> carregaDescontoParaAlterar());
		}
		return btnAlterar;
	}

	private UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(StringDecoder.decrypt(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.setText(StringDecoder.decrypt(""));
			btnExcluir.setPreferredSize(new Dimension(108, 31));
			btnExcluir.addActionListener(e -> removeDesconto());
		}
		return btnExcluir;
	}

	private UnicoButton getBtnGravaProduto() {
		if (btnGravaProduto == null) {
			btnGravaProduto = new UnicoButton(StringDecoder.decrypt(""), IconesFactory.Botoes.GRAVAR);
			btnGravaProduto.setText(StringDecoder.decrypt(""));
			// Saving goes through addDesconto, which either adds rows or updates the row loaded
			// for editing.
			btnGravaProduto.addActionListener(euc -> addDesconto());
		}
		return btnGravaProduto;
	}

	private UnicoButton getBtnInserir() {
		if (btnInserir == null) {
			btnInserir = new UnicoButton(StringDecoder.decrypt(""), IconesFactory.Botoes.INCLUIR);
			btnInserir.setText(StringDecoder.decrypt(""));
			btnInserir.setPreferredSize(new Dimension(108, 31));
			// Adds no row; it only clears the form and returns to insert mode, so the next save
			// creates a new entry.
			btnInserir.addActionListener(euc -> limpaCamposDesconto());
		}
		return btnInserir;
	}

	private UnicoButton getBtnInativar() {
		if (btnInativar == null) {
			btnInativar = new UnicoButton(StringDecoder.decrypt(""), IconesFactory.Botoes.EXCLUIR);
			// The label starts as the inactivate text; the table's selection listener swaps it
			// between the two constants.
			btnInativar.setText(DESCRICAO_BTN_INATIVO);
			btnInativar.setPreferredSize(new Dimension(108, 31));
			btnInativar.addActionListener(e -> ativarInativarDesconto());
		}
		return btnInativar;
	}

	/**
	 * Flips the selected discount's inactive flag in place and does nothing when no row is
	 * selected. Deactivating always proceeds. Reactivating is refused when another active discount
	 * has the same type and the same product or group, so this path cannot create a second active
	 * entry for one target.
	 */
	private void ativarInativarDesconto() {
		EntidadeDesconto descontoSelecionado = getTableDescontos().getObjetoSelecionado();
		if (descontoSelecionado != null) {
			if (descontoSelecionado.isInativo()) {
				// The selected row is still inactive at this point, so descontoDuplicado skips it
				// and only other rows can match.
				if (descontoDuplicado(descontoSelecionado, getTableDescontos().getFonteDados())) {
					// The message text is chosen by the selected discount's type, group or
					// product.
					String tipoDescontoAtivo = descontoSelecionado.getTipoDesconto()
							.equals(TipoDesconto.DESCONTO_POR_GRUPO) ? StringDecoder.decrypt("") : StringDecoder.decrypt("");
					MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
							StringDecoder.decrypt("") + tipoDescontoAtivo
									+ StringDecoder.decrypt("") + tipoDescontoAtivo
									+ StringDecoder.decrypt(""));
					return;
				}
			}
			descontoSelecionado.setInativo(!descontoSelecionado.isInativo());
			// Redraws the table so the inactive checkbox column shows the new flag.
			getTableDescontos().fireTableDataChanged();
		}
	}

	/**
	 * True when any active entry shares the selected entry's type and, for group discounts, its
	 * group id, otherwise its product id. Inactive entries never match. The ids are compared with
	 * equals on the selected entry, so its id for the relevant type must not be null.
	 */
	private boolean descontoDuplicado(EntidadeDesconto descontoSelecionado, List<EntidadeDesconto> descontos) {
		return descontos.stream().anyMatch(desconto -> {
			if (desconto.isInativo()) {
				return false;
			}
			if (descontoSelecionado.getTipoDesconto().equals(desconto.getTipoDesconto())) {
				if (descontoSelecionado.getTipoDesconto().equals(TipoDesconto.DESCONTO_POR_GRUPO)) {
					return descontoSelecionado.getIdGrupo().equals(desconto.getIdGrupo());
				} else {
					return descontoSelecionado.getIdProduto().equals(desconto.getIdProduto());
				}
			}
			return false;
		});
	}

	private UnicoHierarquiaComponente getComboGrupo() {
		if (comboGrupo == null) {
			comboGrupo = new UnicoHierarquiaComponente(StringDecoder.decrypt(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			// In insert mode an inner level of the hierarchy may be picked, which
			// adicionarDescontoPorGrupo expands into its children; carregaDescontoParaAlterar
			// switches this to true while editing.
			comboGrupo.setSelecionaApenasUltimoNivel(false);
			// Starts disabled because the type combo defaults to index 0, the product target.
			comboGrupo.setEnabled(false);
		}
		return comboGrupo;
	}

	private UnicoComboBox getComboTipoDesconto() {
		if (comboTipoDesconto == null) {
			// Index 0 means a product discount and index 1 a group discount throughout this class.
			comboTipoDesconto = new UnicoComboBox("");
			comboTipoDesconto.setModel(new DefaultComboBoxModel<String>(
					new String[] { StringDecoder.decrypt(""), StringDecoder.decrypt("") }));
			comboTipoDesconto.setValorDefault(0);
			// Enables only the input for the chosen target and clears the other one, so a stale
			// target is never saved. Swing fires this listener for both deselection and selection,
			// and both calls take the same branch because they read the current index.
			comboTipoDesconto.addItemListener(iel -> {
				if (comboTipoDesconto.getSelectedIndex() == 0) {
					getEditProduto().setEnabled(true);
					getComboGrupo().setEnabled(false);
					getComboGrupo().setValor(null);

					getEditProduto().requestFocus();
				} else {
					getEditProduto().setEnabled(false);
					getEditProduto().setText(null);
					getComboGrupo().setEnabled(true);

					getComboGrupo().requestFocus();
				}
			});
			setComponentDefault(comboTipoDesconto);
		}
		return comboTipoDesconto;
	}

	/**
	 * Percentage and fixed value exclude each other. After typing 10 here and leaving the field,
	 * the value field is set to 0 and locked; setting the percentage back to 0 unlocks it.
	 */
	private UnicoNumberField getEditPercentualDesconto() {
		if (editPercentualDesconto == null) {
			editPercentualDesconto = new UnicoNumberField("", StringDecoder.decrypt(""));
			// Field length 5 with 2 decimal places.
			editPercentualDesconto.setTamanho(5);
			editPercentualDesconto.setCasasDecimais(2);
			editPercentualDesconto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					if (editPercentualDesconto.getValor() != null
							&& editPercentualDesconto.getValor().compareTo(BigDecimal.ZERO) > 0) {
						getEditValorDesconto().setValor(BigDecimal.ZERO);
						getEditValorDesconto().setEnabled(false);
						getEditValorDesconto().setFocusable(false);
					} else {
						getEditValorDesconto().setEnabled(true);
						getEditValorDesconto().setFocusable(true);
					}
				}
			});
		}
		return editPercentualDesconto;
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(null);
		}
		return editProduto;
	}

	/**
	 * Mirror of the percentage field: a positive fixed value zeroes and locks the percentage
	 * field, and zero or empty unlocks it.
	 */
	private UnicoNumberField getEditValorDesconto() {
		if (editValorDesconto == null) {
			editValorDesconto = new UnicoNumberField("", StringDecoder.decrypt(""));
			editValorDesconto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					if (editValorDesconto.getValor() != null
							&& editValorDesconto.getValor().compareTo(BigDecimal.ZERO) > 0) {
						getEditPercentualDesconto().setValor(BigDecimal.ZERO);
						getEditPercentualDesconto().setEnabled(false);
						getEditPercentualDesconto().setFocusable(false);
					} else {
						getEditPercentualDesconto().setEnabled(true);
						getEditPercentualDesconto().setFocusable(true);
					}
				}
			});
		}
		return editValorDesconto;
	}

	protected UnicoTable<EntidadeDesconto> getTableDescontos() {
		if (tableDescontos == null) {
			tableDescontos = new UnicoTable<EntidadeDesconto>(getColunasTable());

			// Width indexes follow the five columns in the order getColunasTable builds them.
			tableDescontos.getColumnModel().getColumn(0).setPreferredWidth(40);
			tableDescontos.getColumnModel().getColumn(1).setPreferredWidth(235);
			tableDescontos.getColumnModel().getColumn(2).setPreferredWidth(15);
			tableDescontos.getColumnModel().getColumn(3).setPreferredWidth(30);
			tableDescontos.getColumnModel().getColumn(4).setPreferredWidth(15);

			// Keeps the inactivate button label in step with the selected row's flag; with no
			// selection it shows the inactivate text.
			tableDescontos.getSelectionModel().addListSelectionListener(l -> {
				EntidadeDesconto desconto = tableDescontos.getObjetoSelecionado();
				if (desconto != null && desconto.isInativo()) {
					getBtnInativar().setText(DESCRICAO_BTN_ATIVO);
				} else {
					getBtnInativar().setText(DESCRICAO_BTN_INATIVO);
				}
			});

			tableDescontos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click opens the clicked row for editing, the same as the change
					// button.
					if (e.getClickCount() == 2) {
						carregaDescontoParaAlterar();
					}
				}
			});
		}
		return tableDescontos;
	}

	/**
	 * Five columns; the fourth is drawn with the BigDecimal renderer and the fifth with a checkbox
	 * renderer.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decrypt(""),
				StringDecoder.decrypt("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decrypt(""),
				StringDecoder.decrypt("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decrypt(""),
				StringDecoder.decrypt("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decrypt(""),
				StringDecoder.decrypt(""), new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decrypt(""),
				StringDecoder.decrypt(""), 51, new UnicoBooleanCheckBoxCellRenderer()));
		return colunas;
	}

	/**
	 * Returns the table's live data source list, not a copy; changes show once
	 * fireTableDataChanged is called.
	 */
	public List<EntidadeDesconto> getDescontos() {
		return getTableDescontos().getFonteDados();
	}

	/**
	 * True when some other row holds an active group discount for this group id. The linha
	 * argument skips the row being edited; passing -1 checks every row. For example, when editing
	 * row 2 with group 7 the result is false unless another active row also has group 7.
	 */
	public boolean existeGrupo(Long idGrupo, int linha) {
		for (int i = 0; i < getDescontos().size(); i++) {
			EntidadeDesconto descontoEntidade = getDescontos().get(i);
			//@formatter:off
			if (descontoEntidade.getTipoDesconto().equals(TipoDesconto.DESCONTO_POR_GRUPO)
					&& descontoEntidade.getIdGrupo() != null && descontoEntidade.isInativo() == false
					&& descontoEntidade.getIdGrupo().equals(idGrupo) && linha != i) {
				return true;
			}
			//@formatter:on
		}
		return false;
	}

	/**
	 * Same rule as existeGrupo, applied to active per-product discounts and their product id.
	 */
	public boolean existeProduto(Long idProduto, int linha) {
		for (int i = 0; i < getDescontos().size(); i++) {
			EntidadeDesconto descontoEntidade = getDescontos().get(i);
			//@formatter:off
			if (descontoEntidade.getTipoDesconto().equals(TipoDesconto.DESCONTO_POR_PRODUTO)
					&& descontoEntidade.getIdProduto() != null && descontoEntidade.isInativo() == false
					&& descontoEntidade.getIdProduto().equals(idProduto) && linha != i) {
				return true;
			}
			//@formatter:on
		}
		return false;
	}

	/**
	 * The checks run in a fixed order: field validity, a chosen product, no fixed value for a
	 * service product, no duplicate target, and at least one nonzero amount. Any failing check
	 * shows a message or moves focus, then returns without changing the list.
	 */
	private void addDesconto() {
		if (!getEditPercentualDesconto().isValido()) {
			getEditPercentualDesconto().requestFocusInWindow();
			return;
		}

		if (!getEditValorDesconto().isValido()) {
			getEditValorDesconto().requestFocusInWindow();
			return;
		}

		if (getComboTipoDesconto().getSelectedIndex() == 0) {
			if (getEditProduto().getValor() == null) {
				MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
						StringDecoder.decrypt(""));
				UtilDesktop.setFocoNoComponente(getEditProduto());
				return;
			} else {
				// A nonzero fixed value is refused for a product of type SERVICO; a percentage is
				// still allowed.
				if (!Util.bigDecimalNullOrZero(getEditValorDesconto().getValor())
						&& getEditProduto().getValor().getTipo()
								.equals(TipoRegistroProduto.SERVICO)) {
					MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
							StringDecoder.decrypt(""));
					getEditValorDesconto().requestFocusInWindow();
					return;
				}
			}
			// idDesconto is passed so that saving an edited row does not clash with itself.
			if (existeProduto(getEditProduto().getValor().getId(), idDesconto)) {
				MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
						StringDecoder.decrypt(""));
				getComboTipoDesconto().requestFocusInWindow();
				return;
			}
		} else {
			if (existeGrupo(getComboGrupo().getValor(), idDesconto)) {
				MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
						StringDecoder.decrypt(""));
				getComboTipoDesconto().requestFocusInWindow();
				return;
			}
		}

		// Both amounts null or zero is refused. The focus listeners usually leave at most one of
		// them nonzero.
		if (Util.bigDecimalNullOrZero(getEditPercentualDesconto().getValor())
				&& Util.bigDecimalNullOrZero(getEditValorDesconto().getValor())) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decrypt(""),
					StringDecoder.decrypt(""));
			UtilDesktop.setFocoNoComponente(getEditPercentualDesconto());
			return;
		}

		// Only a new group discount is expanded into child groups; editing any row, or saving a
		// product discount, goes through the single-entry path below.
		if (getComboTipoDesconto().getSelectedIndex() == 1 && idDesconto == -1) {
			adicionarDescontoPorGrupo();
		} else {
			int selectedRow = idDesconto;
			// In edit mode the existing object is changed in place, so only a new entity needs to
			// be appended at the end.
			EntidadeDesconto descontoEntidade = selectedRow == -1 ? new EntidadeDesconto()
					: getTableDescontos().getObjeto(selectedRow);

			if (getComboTipoDesconto().getSelectedIndex() == 0) {
				descontoEntidade.setTipoDesconto(TipoDesconto.DESCONTO_POR_PRODUTO);
				Produto produto = getEditProduto().getValor();
				Long idProduto = produto != null ? produto.getId() : null;
				descontoEntidade.setIdProduto(idProduto);
				// The unused target id is cleared so each entry holds only the id for its own
				// type.
				descontoEntidade.setIdGrupo(null);
			} else {
				descontoEntidade.setTipoDesconto(TipoDesconto.DESCONTO_POR_GRUPO);
				descontoEntidade.setIdGrupo(getComboGrupo().getValor());
				descontoEntidade.setIdProduto(null);
			}
			descontoEntidade.setPercentualDesconto(getEditPercentualDesconto().getValor());
			descontoEntidade.setValorDesconto(getEditValorDesconto().getValor());

			// The description is looked up again from the stored id and stays empty when the
			// lookup finds nothing.
			String descricaoProdutoGrupo = "";
			if (TipoDesconto.DESCONTO_POR_GRUPO.equals(descontoEntidade.getTipoDesconto())) {
				HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance()
						.buscarPorId(descontoEntidade.getIdGrupo());
				if (grupoProduto != null) {
					descricaoProdutoGrupo = grupoProduto.getNome();
				}
			} else {
				Produto produto = ProdutoRN.getInstance()
						.buscarPorId(descontoEntidade.getIdProduto());
				if (produto != null) {
					descricaoProdutoGrupo = produto.toString();
				}
			}
			descontoEntidade.setDescricaoProdutoGrupo(descricaoProdutoGrupo);

			if (selectedRow == -1) {
				getDescontos().add(descontoEntidade);
			}
		}

		// Both paths end by redrawing the table and returning the form to insert mode.
		getTableDescontos().fireTableDataChanged();
		limpaCamposDesconto();
	}

	/**
	 * Adds one group discount for each direct result of buscarFilhas(idGrupo, false), all with the
	 * same percentage and value. When there are no children it falls back to the group itself. For
	 * example, a group with three children gives three rows and none for the parent. It adds
	 * nothing when neither lookup returns a group.
	 */
	private void adicionarDescontoPorGrupo() {
		Long idGrupo = getComboGrupo().getValor();
		List<EntidadeDesconto> novosDescontos = new ArrayList<EntidadeDesconto>();

		List<HierarquiaGrupoProduto> grupos = HierarquiaGrupoProdutoRN.getInstance()
				.buscarFilhas(idGrupo, false);

		if(grupos.size() == 0) {
			HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupo);
			if(grupoProduto != null) {
				grupos.add(grupoProduto);
			}
		}
		for (HierarquiaGrupoProduto grupo : grupos) {
			EntidadeDesconto descontoEntidade = new EntidadeDesconto();
			descontoEntidade.setTipoDesconto(TipoDesconto.DESCONTO_POR_GRUPO);
			descontoEntidade.setIdGrupo(grupo.getId());
			descontoEntidade.setDescricaoProdutoGrupo(grupo.getNome());
			descontoEntidade.setIdProduto(null);
			descontoEntidade.setPercentualDesconto(getEditPercentualDesconto().getValor());
			descontoEntidade.setValorDesconto(getEditValorDesconto().getValor());
			novosDescontos.add(descontoEntidade);
		}
		getDescontos().addAll(novosDescontos);
	}

	private void limpaCamposDesconto() {
		// Deferred with invokeLater, so the reset runs after the current event, including any item
		// or focus listeners it sets off.
		SwingUtilities.invokeLater(() -> {
			idDesconto = -1;
			getComboTipoDesconto().setEnabled(true);
			getEditProduto().setValor((Produto) null);
			getEditValorDesconto().setValor(BigDecimal.ZERO);
			getEditPercentualDesconto().setValor(BigDecimal.ZERO);
			getComboGrupo().setValor(null);
			getComboGrupo().setSelecionaApenasUltimoNivel(false);
			getFormIncluir().setTitulo(StringDecoder.decrypt(""));
			// Focus goes back to the type combo, ready for the next entry.
			getComboTipoDesconto().requestFocus();
			getEditPercentualDesconto().setEnabled(true);
			getEditValorDesconto().setEnabled(true);
		});
	}

	/**
	 * Stores the selected row index in idDesconto so the next save edits that row, and does
	 * nothing when no row is selected.
	 */
	private void carregaDescontoParaAlterar() {
		if (getTableDescontos().getSelectedRow() > -1) {
			idDesconto = getTableDescontos().getSelectedRow();
			EntidadeDesconto descontoEntidade = getTableDescontos().getObjeto(idDesconto);

			// The target is loaded before the index changes. The combo listener then clears only
			// the other target's input, so the loaded value survives.
			if (descontoEntidade.getTipoDesconto().equals(TipoDesconto.DESCONTO_POR_PRODUTO)) {
				getEditProduto().setValor(descontoEntidade.getIdProduto());
				getComboTipoDesconto().setSelectedIndex(0);
				UtilDesktop.setFocoNoComponente(getEditProduto());
			} else {
				getComboGrupo().setValor(descontoEntidade.getIdGrupo());
				getComboTipoDesconto().setSelectedIndex(1);
				UtilDesktop.setFocoNoComponente(getComboGrupo());
			}
			// While editing, only the last level of the hierarchy can be chosen, which keeps an
			// edited row pointing at a single group.
			getComboGrupo().setSelecionaApenasUltimoNivel(true);

			getEditPercentualDesconto().setValor(descontoEntidade.getPercentualDesconto());
			getEditValorDesconto().setValor(descontoEntidade.getValorDesconto());
			// The type is locked while editing so an entry cannot switch between product and
			// group. Both amount fields are unlocked so either can be changed, even if a focus
			// listener had locked one.
			getComboTipoDesconto().setEnabled(false);
			getFormIncluir().setTitulo(StringDecoder.decrypt(""));
			getEditValorDesconto().setEnabled(true);
			getEditValorDesconto().setFocusable(true);
			getEditPercentualDesconto().setEnabled(true);
			getEditPercentualDesconto().setFocusable(true);
		}
	}

	/**
	 * Removes every selected row and resets the form; nothing happens when no row is selected.
	 */
	private void removeDesconto() {
		EntidadeDesconto desconto;
		List<EntidadeDesconto> descontos = new ArrayList<EntidadeDesconto>();

		int[] rows = getTableDescontos().getSelectedRows();

		if (rows.length >= 1) {
			// Objects are collected first and then removed one by one, because removing by index
			// inside this loop would shift the indexes of the rows still to be removed.
			for (int row : rows) {
				desconto = getDescontos().get(row);
				if (desconto != null) {
					descontos.add(desconto);
				}
			}
			for (EntidadeDesconto m : descontos) {
				getDescontos().remove(m);
			}
			getTableDescontos().fireTableDataChanged();

			limpaCamposDesconto();
		}
	}

}
