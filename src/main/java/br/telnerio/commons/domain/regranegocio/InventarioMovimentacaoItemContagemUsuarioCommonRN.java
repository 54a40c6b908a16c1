/*
 * Holds the business rules for InventarioMovimentacaoItemContagemUsuario records. Its one addition
 * is a lookup of the entries for a contagem id and a usuario id together, passed straight to the
 * DAO. Callers get the instance through PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

import java.util.List;

public class InventarioMovimentacaoItemContagemUsuarioCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemUsuario, InventarioMovimentacaoItemContagemUsuarioCommonDAO> {

	public InventarioMovimentacaoItemContagemUsuarioCommonRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioCommonDAO());
	}

	public InventarioMovimentacaoItemContagemUsuarioCommonRN(InventarioMovimentacaoItemContagemUsuarioCommonDAO dao) {
		// Uses the DAO given by the caller instead of building a new one.
		super(dao);
	}

	/** Lancamentos que o usuario fez na contagem. */
	public List<InventarioMovimentacaoItemContagemUsuario> getByContagemAndUsuario(Long idContagem, Long idUsuario) {
		// Arguments go to getListaPorUsuario in the order contagem id, then usuario id, and the
		// list comes back unchanged.
		return getDao().getListaPorUsuario(idContagem, idUsuario);
	}

	public static InventarioMovimentacaoItemContagemUsuarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioCommonRN.class);
	}
}
