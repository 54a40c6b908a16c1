/*
 * Business-rule wrapper for ResumoReposicaoProduto that adds nothing to the inherited
 * AbstractRegraNegocio behaviour. The no-argument constructor builds its own
 * ResumoReposicaoProdutoCommonDAO, and the other constructor uses the DAO it is given.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;

public class ResumoReposicaoProdutoCommonRN extends AbstractRegraNegocio<ResumoReposicaoProduto, ResumoReposicaoProdutoCommonDAO> {

	public ResumoReposicaoProdutoCommonRN() {
		super(new ResumoReposicaoProdutoCommonDAO());
	}

	public ResumoReposicaoProdutoCommonRN(ResumoReposicaoProdutoCommonDAO dao) {
		super(dao);
	}

	public static ResumoReposicaoProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoReposicaoProdutoCommonRN.class);
	}
}
