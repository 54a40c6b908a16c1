/*
 * Holds the business rules for InventarioMovimentacaoItemContagemUsuarioVariacao records, relying
 * fully on AbstractRegraNegocio with its own DAO and getting its instance through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;

public class InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemUsuarioVariacao, InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO> {

	public InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO());
	}

	public InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN(InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO dao) {
		// Uses the DAO passed in instead of the new one the no-argument constructor creates.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioVariacaoCommonRN.class);
	}
}
