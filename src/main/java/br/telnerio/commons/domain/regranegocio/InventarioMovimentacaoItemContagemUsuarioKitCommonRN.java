/*
 * Holds the business rules for InventarioMovimentacaoItemContagemUsuarioKit records, with no
 * behaviour beyond AbstractRegraNegocio apart from the DAO choice and lookup through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioKitCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioKit;

public class InventarioMovimentacaoItemContagemUsuarioKitCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemUsuarioKit, InventarioMovimentacaoItemContagemUsuarioKitCommonDAO> {

	public InventarioMovimentacaoItemContagemUsuarioKitCommonRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioKitCommonDAO());
	}

	public InventarioMovimentacaoItemContagemUsuarioKitCommonRN(InventarioMovimentacaoItemContagemUsuarioKitCommonDAO dao) {
		// Uses a DAO supplied by the caller, while the no-argument constructor creates its own.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemUsuarioKitCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioKitCommonRN.class);
	}
}
