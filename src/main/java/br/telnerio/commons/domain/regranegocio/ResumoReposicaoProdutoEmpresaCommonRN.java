/*
 * Business-rule wrapper for ResumoReposicaoProdutoEmpresa that adds nothing to the inherited
 * AbstractRegraNegocio behaviour. The no-argument constructor builds its own
 * ResumoReposicaoProdutoEmpresaCommonDAO, the other constructor uses the DAO passed in, and
 * getInstance takes the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoEmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

public class ResumoReposicaoProdutoEmpresaCommonRN extends AbstractRegraNegocio<ResumoReposicaoProdutoEmpresa, ResumoReposicaoProdutoEmpresaCommonDAO> {

	public ResumoReposicaoProdutoEmpresaCommonRN() {
		super(new ResumoReposicaoProdutoEmpresaCommonDAO());
	}

	public ResumoReposicaoProdutoEmpresaCommonRN(ResumoReposicaoProdutoEmpresaCommonDAO dao) {
		super(dao);
	}

	public static ResumoReposicaoProdutoEmpresaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoReposicaoProdutoEmpresaCommonRN.class);
	}
}
