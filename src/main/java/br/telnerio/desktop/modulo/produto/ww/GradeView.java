/*
 * Edits a grade record: a code and a description on top, and below them an editable table of
 * GradeValor entries held in the table's own data list. The value field, the OK button and the
 * table buttons share two fields: idx is -1 while inserting and holds the data-list index while
 * editing, and gradeValor holds the entry being edited. alterarItem loads a row into the field and
 * sets both, addItem validates the value and writes it back, and limpaItens returns to insert
 * mode. Each selection change refreshes the delete button and the inactivate/activate button's
 * caption through VariacaoRN.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class GradeView extends UnicoFormPanel<Grade> {

	/**
	 * Maximum number of entries the table accepts; addItem enforces it only when inserting, so
	 * editing a row in a full table still works.
	 */
	private static int LIMITE_GRADE = 99;
	/**
	 * Index into the table's data list of the entry being edited, or -1 in insert mode; set by
	 * alterarItem and excluirItem, reset by limpaItens.
	 */
	private int idx = -1;
	/**
	 * Entry being edited; in insert mode addItem replaces it with a fresh GradeValor before
	 * writing the value.
	 */
	private GradeValor gradeValor;

	private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoButton btnInserir;
    private UnicoButton btnInativar;
    private UnicoButton btnOK;
    private UnicoFormPanel<?> formGeral;
	private UnicoTable<GradeValor> tableGradeValores;

	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoTextField txtValor;

	/**
	 * Construtor padrão da Classe.
	 * 
	 */
	public GradeView() {
		super();
		initComponents();
		configuraTeclasAtalho();
	}
	

	/**
	 * Configura as teclas de atalho para facilitar a utilização por parte dos
	 * usuários.
	 * 
	 */
	private void configuraTeclasAtalho() {
        // Shortcuts reuse the buttons' own handlers: F2 clears the field for insertion, F3 loads
        // the selection for editing, F4 deletes it and F6 toggles its inactive flag.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnInativar().getActionPerformed());
	}

	/**
	 * Inicializar componentes do formulário.
	 */
	private void initComponents() {
		// The code field takes default focus and is registered as the panel's sequencer component.
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());

		add(XorStringDecoderA.decode(""), getFormPrincipal(), true);
		
		// Kept as a field because atualizaOpcaoInativarAtivar repacks it after changing the toggle
		// button's caption and icon.
		formGeral = new UnicoFormPanel<>();
		formGeral.setTitulo(XorStringDecoderA.decode(""));
		formGeral.add(XorStringDecoderA.decode(""), getFormValores(), true);
		formGeral.add(XorStringDecoderA.decode(""), getPanelTable(), true);
		add(XorStringDecoderA.decode(""), formGeral, true);

	}

	/**
	 * Porção de form com campos principais do form (código e descrição).
	 */
	private UnicoForm getFormPrincipal() {
		UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 15, true);
		formPrincipal.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 65, true);
		return formPrincipal;
	}

	/**
	 * Painel de buttons que os programas tem.
	 */
	private UnicoTableBotoesPanel getPanelTable() {
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setTitulo("");
		panelTable.setLarguraPadraoBotao(120);
		panelTable.setTable(getTableValores());
		panelTable.addBotao(getBtnInserir());
		panelTable.addBotao(getBtnAlterar());
		panelTable.addBotao(getBtnExcluir());
		panelTable.addBotao(getBtnInativar());

		panelTable.setPreferredSize(new Dimension(480, 200));

		return panelTable;
	}

	/**
	 * Monta os componentes para digitação de valores.
	 */
	private UnicoForm getFormValores() {
		UnicoForm formValores = new UnicoForm("");
		formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValor(), 20, false, false);
		formValores.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 12, false, true);
		return formValores;
	}

	/**
	 * Botão de Inserir.
	 */
	private UnicoButton getBtnInserir() {
		if (btnInserir == null) {
			btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			// Inserting saves nothing by itself: it leaves edit mode and clears the value field,
			// and the entry is only added when OK runs addItem.
			btnInserir.addActionListener(evento -> limpaItens());
		}
		return btnInserir;
	}

	/**
	 * Botão de alterar.
	 */
	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(evento -> alterarItem());
		}
		return btnAlterar;
	}

	/**
	 * Botão de exclusão.
	 */
	private UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(evento -> excluirItem());
		}
		return btnExcluir;
	}

	/**
	 * Botão Ok.
	 */
	private UnicoButton getBtnOk() {
		if (btnOK == null) {
			btnOK = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOK.addActionListener(evento -> addItem());
		}
		return btnOK;
	}

	/**
	 * Botão Inativar.
	 */
	private UnicoButton getBtnInativar() {
		if (btnInativar == null) {
			btnInativar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INUTILIZACAO);
			btnInativar.setNomeAcao(XorStringDecoderA.decode(""));
			// One button both inactivates and reactivates; its caption and icon follow the
			// selected row through atualizaOpcaoInativarAtivar.
			btnInativar.addActionListener(evento -> inativarAtivarGrade());
		}
		return btnInativar;
	}

	/**
	 * Inativa ou ativa o valor de grade selecionado.
	 * 
	 */
	private void inativarAtivarGrade() {
		int selectedRow = this.getTableValores().getSelectedRow();
		if (selectedRow > -1) {

			// The view row is translated before indexing the data list, because the table is
			// sortable and view order can differ from list order.
			selectedRow = getTableValores().getActualRowAt(selectedRow);

			GradeValor item = (GradeValor) getTableValores().getModelo().getFonteDados().get(selectedRow);
			if (item != null) {
				// An inactive entry is reactivated without any check.
				if (item.isInativo()) {
					item.setInativo(false);
				} else {
					// Inactivating an entry whose id VariacaoRN reports through
					// isUtilizaGradePadrao first asks the user; any result other than 0 aborts and
					// leaves the flag unchanged.
					if (VariacaoRN.getInstance().isUtilizaGradePadrao(item.getId()) && MensagemSistema
							.showMensagemEscolha(
									XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""),
									1,
									new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
						return;
					}
					
					item.setInativo(true);
				}
				// The flag was changed on the object already in the data list, so only a table
				// refresh is needed.
				this.getTableValores().fireTableDataChanged();
			}

		}
	}

	/**
	 * Retorna a tabela de valores.
	 */
	public UnicoTable<GradeValor> getTableValores() {
		if (tableGradeValores == null) {
			tableGradeValores = new UnicoTable<>(getColunas());
			tableGradeValores.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					habilitaBotoes();
					// Every click refreshes the buttons; a double click also loads the row for
					// editing, the same as F3.
					if (evento.getClickCount() >= 2) {
						alterarItem();
					}
				}
			});

			tableGradeValores.setName(XorStringDecoderA.decode(""));
			// Selection changes made with the keyboard also refresh the buttons, not only mouse
			// clicks.
			tableGradeValores.getSelectionModel().addListSelectionListener(evento -> habilitaBotoes());

			tableGradeValores.setSortable(true);
			// Single selection keeps exactly one row for alterarItem, excluirItem and the toggle
			// to act on.
			tableGradeValores.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableGradeValores.getTableHeader().setReorderingAllowed(false);
		}
		return tableGradeValores;
	}

	/**
	 * Retorna as colunas da tabela de valores.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		return Arrays.asList(
	            new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200)
                , new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, new EnumCellRenderer(EnumSimNao.class))
        );
	}

	/**
	 * Retorna campo código.
	 */
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	/**
	 * Retorna campo Descrição.
	 */
	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	/**
	 * Retorna campo valor.
	 */
	private UnicoTextField getTxtValor() {
		if (txtValor == null) {
			txtValor = new UnicoTextField(60, XorStringDecoderA.decode(""));
			txtValor.setObrigatorio(true);
			// Required, but turned off for the check the setter names for saving; addItem checks
			// it with isValido instead, since limpaItens leaves it empty after each entry.
			txtValor.setValidaComponenteAoGravar(false);
		}
		return txtValor;
	}

	/**
	 * Acrescenta intem à tabela.
	 * 
	 */
	private void addItem() {

		// An invalid value aborts and puts focus back on the field; the list is not changed.
		if (!getTxtValor().isValido()) {
			UtilDesktop.setFocoNoComponente(getTxtValor());
			return;
		}

		// Only inserts count toward the limit: with 99 rows, inserting a 100th gives 100 > 99 and
		// is refused, while an edit (idx set) passes.
		if ((getTableValores().getFonteDados().size() + 1) > LIMITE_GRADE && idx == -1) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			return;
		}

		String valor = getTxtValor().getValorString();
		if (!isValorValido(valor)) {
			return;
		}

		// In edit mode gradeValor is the object already in the list, so setValor changes it in
		// place and set(idx, ...) stores the same reference back.
		if (idx == -1) {
			gradeValor = new GradeValor();
		}
		gradeValor.setValor(valor);

		if (idx == -1) {
			getTableValores().getFonteDados().add(gradeValor);
			getTableValores().fireTableDataChanged();
			// After an insert the table scrolls to the last list index, where the new entry was
			// appended.
			getTableValores().scrollRectToVisible(
					getTableValores().getCellRect(getTableValores().getFonteDados().size() - 1, 0, true));
		} else {
			getTableValores().getFonteDados().set(idx, gradeValor);
			getTableValores().fireTableDataChanged();
			getTableValores().scrollRectToVisible(getTableValores().getCellRect(idx, 0, true));
		}

		// Clearing ends edit mode, so the next OK inserts again.
		limpaItens();
	}

	/**
	 * 
	 * Valida o valor que está sendo digitado como um possível valor de grade.
	 * 
	 * @param valor
	 *            {@link String}
	 * @return {@link Boolean}
	 */
	private boolean isValorValido(String valor) {
		// Duplicates are searched only when inserting or when an edit changes the text beyond
		// letter case, and only if the list is not empty; editing "p" to "P" skips the search.
		if (((idx == -1) || !(gradeValor.getValor().equalsIgnoreCase(valor)))
				&& !(Util.listNullOrEmpty(new ArrayList<>(getTableValores().getFonteDados())))) {

			List<GradeValor> valoresListGrade = new ArrayList<>(getTableValores().getFonteDados());

			if (idx > -1) {
				// The edited entry is dropped from the copy so it does not match itself; the
				// table's own list is not touched.
				valoresListGrade.remove(idx);
			}

			// Matching ignores case: with entries P and M, editing P to m finds M and is refused
			// with a warning that includes the typed value.
			Optional<GradeValor> findFirst = valoresListGrade.stream()
					.filter(obj -> obj.getValor().equalsIgnoreCase(valor)).findFirst();

			if (findFirst.isPresent()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + valor + XorStringDecoderA.decode(""));
				return false;
			}

		}

		return true;
	}

	/**
	 * Limpa os campos para inserção de uma nova opção de valor.
	 * 
	 */
	private void limpaItens() {
		// Resetting to -1 also drops any pending edit; the old gradeValor stays until the next
		// insert replaces it.
		idx = -1;
		getTxtValor().setValor("");
		UtilDesktop.setFocoNoComponente(getTxtValor());
	}

	/**
	 * Coloca os dados para alteração.
	 * 
	 */
	private void alterarItem() {
		int linhaSelecionadaModelOld = this.getTableValores().getSelectedRow();
		if (linhaSelecionadaModelOld > -1) {

			int linhaSelecionadaModel = getTableValores().getActualRowAt(linhaSelecionadaModelOld);

			// idx and gradeValor are set together from the same row, and addItem relies on both.
			idx = linhaSelecionadaModel;
			gradeValor = getTableValores().getFonteDados().get(linhaSelecionadaModel);
			if (gradeValor != null) {
				getTxtValor().setValor(gradeValor.getValor());
				UtilDesktop.setFocoNoComponente(getTxtValor());
			}
		}
	}

	/**
	 * Exclui o item selecionado na tabela.
	 * 
	 */
	private void excluirItem() {
		int linhaSelecionadaModelOld = this.getTableValores().getSelectedRow();
		if (linhaSelecionadaModelOld > -1) {

			int linhaSelecionadaModel = getTableValores().getActualRowAt(linhaSelecionadaModelOld);

			// Deleting also ends any edit in progress, because limpaItens below resets idx to -1
			// and clears the field.
			idx = linhaSelecionadaModel;

			getTableValores().getModelo().getFonteDados().remove(linhaSelecionadaModel);
			getTableValores().fireTableDataChanged();
			limpaItens();
		}
	}

	/**
	 * Indica se a exclusão do valor selecionado é permitida e atualiza o botão
	 * de inativar/ativar.
	 * 
	 */
	private boolean isHabilitaAlteracaoExclusao() {
		// The result becomes the delete button's enabled state: true with no selection or for an
		// unsaved entry, false only for a saved entry that VariacaoRN reports through
		// isUtilizaGradePadrao.
		boolean desabilita = true;
		int linhaSelecionadaModelOld = this.getTableValores().getSelectedRow();
		if (linhaSelecionadaModelOld > -1) {

			int linhaSelecionadaModel = getTableValores().getActualRowAt(linhaSelecionadaModelOld);

			GradeValor gradeValor = (GradeValor) getTableValores().getModelo().getFonteDados()
					.get(linhaSelecionadaModel);
			if (gradeValor != null) {
				// An id that is null or 0 marks an unsaved entry, and the toggle button's caption
				// is left as it was.
				if (Util.longNullOuZero(gradeValor.getId())) {
					desabilita = true;
				} else {
					// For saved entries the toggle caption is updated before the usage check,
					// whatever that check returns.
					atualizaOpcaoInativarAtivar(!gradeValor.isInativo());

					if (VariacaoRN.getInstance().isUtilizaGradePadrao(gradeValor.getId())) {
						desabilita = false;
					} else {
						desabilita = true;
					}
				}
			}
		}
		return desabilita;
	}

	private void habilitaBotoes() {
		// No other button's enabled state is set here.
		boolean isHabilitarAlterarExcluirAux = isHabilitaAlteracaoExclusao();
		getBtnExcluir().setEnabled(isHabilitarAlterarExcluirAux);
	}

	/**
	 * Atualiza a opção de inativar/ativar de acordo com o estado da grade.
	 * 
	 * @param ativo
	 *            {@link Boolean}
	 */
	private void atualizaOpcaoInativarAtivar(boolean ativo) {
		if (ativo) {
			this.getBtnInativar().setText(XorStringDecoderA.decode(""));
			this.getBtnInativar().setToolTipText(XorStringDecoderA.decode(""));
			this.getBtnInativar().setIcone(IconesFactory.Botoes.INUTILIZACAO);
		} else {
			this.getBtnInativar().setText(XorStringDecoderA.decode(""));
			this.getBtnInativar().setToolTipText(XorStringDecoderA.decode(""));
			this.getBtnInativar().setIcone(IconesFactory.Botoes.ATIVAR_SISTEMA);
		}
		// The nested form is repacked after the caption and icon change.
		formGeral.repackAllForms();
	}

}
