/*
 * Holds the business rules for InventarioMovimentacaoItemContagem records and adds nothing to
 * AbstractRegraNegocio apart from choosing the DAO and getting the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;

public class InventarioMovimentacaoItemContagemCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagem, InventarioMovimentacaoItemContagemCommonDAO> {

	public InventarioMovimentacaoItemContagemCommonRN() {
		super(new InventarioMovimentacaoItemContagemCommonDAO());
	}

	public InventarioMovimentacaoItemContagemCommonRN(InventarioMovimentacaoItemContagemCommonDAO dao) {
		// Uses a DAO built by the caller instead of the one the no-argument constructor creates.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemCommonRN.class);
	}
}
