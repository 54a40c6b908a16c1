/*
 * Form for a ListaEntidade: a header with a numeric, required code and a required description,
 * above a titled area where an entity is picked in a combo and added to an item table. Each
 * component is created lazily by its getter and cached, so the constructor, layout methods and
 * listeners share the same instances. Adding needs a selected entity and rejects an entity id
 * already in the table. The table's data list is edited in place and a data-changed event is fired
 * after each change, while getTabelaItens hands out a copy.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidadeItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ListaEntidadeView extends UnicoFormPanel<ListaEntidade> {

	private UnicoPanel panelPrincipal;

	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoEntidadeComponente comboEntidade;
	private UnicoButton btnEntidadeOk;
	private UnicoTableBotoesPanel panelBotoesEntidadeItem;
	private UnicoTable<ListaEntidadeItem> tabelaEntidadeItem;
	private UnicoButton btnEntidadeItemIncluir;
	private UnicoButton btnEntidadeItemExluir;

	public ListaEntidadeView() {
		super();

		setLayout(new BorderLayout());
		// Both settings point at the code field. It is created here, before initComponent, and the
		// header form reuses it through the cached getter.
		setComponenteSequenciador(getTxtCodigo());
		setComponentDefault(getTxtCodigo());
		initComponent();
	}

	private void initComponent() {
		add(getPanelPrincipal());
	}

	/**
	 * Built only once. getFormCabecalho and getPanelMeio create new objects on each call, so they
	 * are reached only through this cached panel.
	 */
	private UnicoPanel getPanelPrincipal() {
		if (panelPrincipal == null) {
			panelPrincipal = new UnicoPanel(new BorderLayout());
			panelPrincipal.add(getFormCabecalho(), XorStringDecoderA.black(""));
			panelPrincipal.add(getPanelMeio(), XorStringDecoderA.black(""));
		}
		return this.panelPrincipal;
	}

	private UnicoForm getFormCabecalho() {
		final UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.black(""), "", getTxtCodigo(), 15, false);
		form.addFormComponente("", XorStringDecoderA.black(""), getTxtDescricao(), 140, true);
		return form;
	}

	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.black(""));
			txtCodigo.setApenasNumeros(true);
			txtCodigo.setObrigatorio(true);
		}

		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.black(""));
			txtDescricao.setObrigatorio(true);
		}

		return txtDescricao;
	}

	private UnicoPanel getPanelMeio() {
		UnicoPanel pMeio = new UnicoPanel(new BorderLayout());
		pMeio.setTitulo(XorStringDecoderA.black(""));
		pMeio.add(getFormCabecalhoEntidadeItem(), XorStringDecoderA.black(""));
		pMeio.add(getPanelBotoesEntidadeItem(), XorStringDecoderA.black(""));

		return pMeio;
	}

	private UnicoForm getFormCabecalhoEntidadeItem() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.black(""), XorStringDecoderA.black(""), getComboEntidade(), 150, false, false);
		form.addFormComponente(XorStringDecoderA.black(""), null, getBtnEntidadeOk(), 10, false, true);
		return form;
	}

	private UnicoEntidadeComponente getComboEntidade() {
		if (comboEntidade == null) {
			comboEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}

		return comboEntidade;
	}

	private UnicoButton getBtnEntidadeOk() {
		if (btnEntidadeOk == null) {
			btnEntidadeOk = new UnicoButton(XorStringDecoderA.black(""), XorStringDecoderA.black(""), IconesFactory.Botoes.INCLUIR);
			// The listener catches the message exception from adicionaEntidadeItem and passes it
			// to UnicoTratamentoExcecao.tratarErro instead of letting it propagate out of the
			// listener.
			btnEntidadeOk.addActionListener((evento) -> {
				try {
					adicionaEntidadeItem();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnEntidadeOk;
	}

	private UnicoTableBotoesPanel getPanelBotoesEntidadeItem() {
		if (panelBotoesEntidadeItem == null) {
			panelBotoesEntidadeItem = new UnicoTableBotoesPanel();
			// The button panel is tied to the same cached table, so the rows changed here are the
			// ones the transaction reads when saving.
			panelBotoesEntidadeItem.setTable(getTabelaEntidadeItem());
			panelBotoesEntidadeItem.setLarguraPadraoBotao(80);
			panelBotoesEntidadeItem.addBotao(getBtnEntidadeItemIncluir());
			panelBotoesEntidadeItem.addBotao(getBtnEntidadeItemExluir());
		}
		return panelBotoesEntidadeItem;
	}

	public UnicoTable<ListaEntidadeItem> getTabelaEntidadeItem() {
		if (tabelaEntidadeItem == null) {
			tabelaEntidadeItem = new UnicoTable<ListaEntidadeItem>(getColunasTabelaEntidadeItem());
			// Column reordering is disabled, so the on-screen order always matches the list from
			// getColunasTabelaEntidadeItem.
			tabelaEntidadeItem.getTableHeader().setReorderingAllowed(false);
		}

		return tabelaEntidadeItem;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaEntidadeItem() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), "", 65));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), XorStringDecoderA.black(""), 1000));

		return colunas;
	}

	private UnicoButton getBtnEntidadeItemIncluir() {
		if (btnEntidadeItemIncluir == null) {
			btnEntidadeItemIncluir = new UnicoButton(XorStringDecoderA.black(""), XorStringDecoderA.black(""), IconesFactory.Botoes.INCLUIR);
			// This button adds no row. It only clears the entity combo, so a new entity can be
			// chosen and confirmed with btnEntidadeOk.
			btnEntidadeItemIncluir.addActionListener((evento) -> {
				limpaCampos();
			});
		}

		return btnEntidadeItemIncluir;
	}

	private UnicoButton getBtnEntidadeItemExluir() {
		if (btnEntidadeItemExluir == null) {
			btnEntidadeItemExluir = new UnicoButton(XorStringDecoderA.black(""), XorStringDecoderA.black(""), IconesFactory.Botoes.EXCLUIR);
			btnEntidadeItemExluir.addActionListener((evento) -> {
				excluirEntidadeItem();
			});
		}

		return btnEntidadeItemExluir;
	}

	/**
	 * Returns a new list holding the current rows, so callers can inspect it without altering the
	 * table's own data.
	 */
	public List<ListaEntidadeItem> getTabelaItens() {
		return new ArrayList<>(getTabelaEntidadeItem().getFonteDados());
	}

	private void limpaCampos() {
		getComboEntidade().setValor(null);
	}

	private void adicionaEntidadeItem() throws UnicoMensagemUsuarioException {
		// When no entity is selected, focus moves to the combo and the exception stops the method
		// before anything is added.
		if (getComboEntidade().getEntidade() == null) {
			UtilDesktop.setFocoNoComponente(getComboEntidade());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.black(""), XorStringDecoderA.black(""));
		}

		Entidade entidade = getComboEntidade().getEntidade();
		// Duplicates are found by comparing entity ids with equals. For example, if a row with id
		// 7 exists, choosing entity 7 again goes to the else branch.
		boolean exists = getTabelaEntidadeItem().getFonteDados().stream().anyMatch(item -> item.getIdEntidade().equals(entidade.getId()));

		if (!exists) {
			ListaEntidadeItem item = new ListaEntidadeItem();
			item.setIdEntidade(entidade.getId());
			item.setCodigoEntidade(entidade.getCodigo());
			item.setNomeEntidade(entidade.getNome());
			// The row is appended directly to the table's data list, so fireTableDataChanged is
			// needed for the table to show it.
			getTabelaEntidadeItem().getFonteDados().add(item);
			getTabelaEntidadeItem().fireTableDataChanged();
			limpaCampos();
		} else {
			UtilDesktop.setFocoNoComponente(getComboEntidade());
			// On a duplicate, the combo is still focused and cleared before the exception is
			// thrown, so the next pick starts empty.
			limpaCampos();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.black(""), XorStringDecoderA.black(""));
		}
	}

	private void excluirEntidadeItem() {
		// getSelectedRow returns -1 when nothing is selected, and then nothing is removed.
		// Otherwise that index is removed from the data list.
		if (getTabelaEntidadeItem().getSelectedRow() >= 0) {
			getTabelaEntidadeItem().getFonteDados().remove(getTabelaEntidadeItem().getSelectedRow());
			getTabelaEntidadeItem().fireTableDataChanged();
		}
	}

}
