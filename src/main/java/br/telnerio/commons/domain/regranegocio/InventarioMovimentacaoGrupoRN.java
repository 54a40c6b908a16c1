/*
 * Holds the business rules for InventarioMovimentacaoGrupo rows, the groups attached to an
 * inventory. Both extra methods pass straight through to InventarioMovimentacaoGrupoDAO. One lists
 * the groups for an inventory id, and the other deletes the group list of a given inventory within
 * a session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoGrupoDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;

import java.util.List;

public class InventarioMovimentacaoGrupoRN extends AbstractRegraNegocio<InventarioMovimentacaoGrupo, InventarioMovimentacaoGrupoDAO> {

	public InventarioMovimentacaoGrupoRN() {
		super(new InventarioMovimentacaoGrupoDAO());
	}

	public InventarioMovimentacaoGrupoRN(InventarioMovimentacaoGrupoDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoGrupoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoGrupoRN.class);
	}

	public List<InventarioMovimentacaoGrupo> buscaListaPorIdInventario(Long obj) {
		// Whatever the DAO finds for this inventory id is returned unchanged. A null id is passed
		// on to the DAO as is.
		return getDao().buscaListaPorIdInventario(obj);
	}

	public void excluirListaGrupo(Sessao sessao, InventarioMovimentacao inventario) {
		// Takes the whole inventory object, not just its id, and lets the DAO decide which rows to
		// remove.
		getDao().excluirListaGrupo(sessao, inventario);
	}
}
