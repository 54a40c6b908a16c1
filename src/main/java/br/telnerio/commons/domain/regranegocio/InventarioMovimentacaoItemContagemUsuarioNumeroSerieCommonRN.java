/*
 * Holds the business rules for InventarioMovimentacaoItemContagemUsuarioNumeroSerie records. It
 * adds no behaviour to AbstractRegraNegocio except choosing its DAO and getting its instance from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioNumeroSerie;

public class InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemUsuarioNumeroSerie, InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO> {

	public InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO());
	}

	public InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN(InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO dao) {
		// Accepts a DAO built by the caller. The no-argument constructor always makes a new
		// InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonDAO.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN.class);
	}
}
