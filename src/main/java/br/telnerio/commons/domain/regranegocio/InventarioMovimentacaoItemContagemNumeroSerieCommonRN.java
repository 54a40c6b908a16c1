/*
 * Holds the business rules for InventarioMovimentacaoItemContagemNumeroSerie records. It relies
 * entirely on AbstractRegraNegocio with its own DAO and supplies its instance through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;

public class InventarioMovimentacaoItemContagemNumeroSerieCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemNumeroSerie, InventarioMovimentacaoItemContagemNumeroSerieCommonDAO> {

	public InventarioMovimentacaoItemContagemNumeroSerieCommonRN() {
		super(new InventarioMovimentacaoItemContagemNumeroSerieCommonDAO());
	}

	public InventarioMovimentacaoItemContagemNumeroSerieCommonRN(InventarioMovimentacaoItemContagemNumeroSerieCommonDAO dao) {
		// Accepts a DAO built elsewhere, whereas the no-argument constructor always creates a new
		// InventarioMovimentacaoItemContagemNumeroSerieCommonDAO.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemNumeroSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemNumeroSerieCommonRN.class);
	}
}
