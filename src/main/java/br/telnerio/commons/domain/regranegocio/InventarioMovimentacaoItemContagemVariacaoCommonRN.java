/*
 * Holds the business rules for InventarioMovimentacaoItemContagemVariacao records, inheriting
 * everything from AbstractRegraNegocio apart from the DAO and the instance lookup in
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;

public class InventarioMovimentacaoItemContagemVariacaoCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemVariacao, InventarioMovimentacaoItemContagemVariacaoCommonDAO> {

	public InventarioMovimentacaoItemContagemVariacaoCommonRN() {
		super(new InventarioMovimentacaoItemContagemVariacaoCommonDAO());
	}

	public InventarioMovimentacaoItemContagemVariacaoCommonRN(InventarioMovimentacaoItemContagemVariacaoCommonDAO dao) {
		// Uses a DAO given by the caller instead of creating its own.
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemVariacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemVariacaoCommonRN.class);
	}
}
