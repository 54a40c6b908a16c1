/*
 * Keeps the business rules for InventarioMovimentacao records on top of AbstractRegraNegocio and
 * an InventarioMovimentacaoCommonDAO. Saving goes to the superclass first. When tipo is 0, it then
 * writes the inventory's hierarchy id list through InventarioMovimentacaoGrupoRN, so the groups
 * are written only after the parent id exists. The class also builds the three-column grid and the
 * two-column combo query that screens load.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;

public class InventarioMovimentacaoCommonRN extends AbstractRegraNegocio<InventarioMovimentacao, InventarioMovimentacaoCommonDAO> {

	public InventarioMovimentacaoCommonRN() {
		// The no-argument constructor builds its own DAO, while the other constructor accepts one
		// from the caller.
		super(new InventarioMovimentacaoCommonDAO());
	}

	public InventarioMovimentacaoCommonRN(InventarioMovimentacaoCommonDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoCommonRN getInstance() {
		// Gets the instance from PoolRegraNegocio by class instead of calling a constructor.
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoCommonRN.class);
	}

	/** Na inclusao, grava tambem os grupos (hierarquias) do inventario por grupo. */
	@Override
	public Long gravar(int tipo, InventarioMovimentacao inventario, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The parent is saved first because the id returned here is the one every group is tied
		// to.
		Long id = super.gravar(tipo, inventario, sessao);
		// Only tipo 0 writes groups. With any other tipo the id comes back and no group rows are
		// touched.
		if (tipo == 0) {
			// The lambda receives each group together with the new id and stores that id through
			// setIdInventario, which links the group to this inventory.
			InventarioMovimentacaoGrupoRN.getInstance().gravarLista(sessao, id, inventario.getListaIdHierarquia(), (grupo, idInventario) -> grupo.setIdInventario(idInventario));
		}
		return id;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column is built with 0 and false, and the next two with 50 and 200 and true.
		// Their order is the order the grid receives them.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// The select runs over this rule's own table, takes two columns and one ordering, and is
		// wrapped in UnicoComboboxControler.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
