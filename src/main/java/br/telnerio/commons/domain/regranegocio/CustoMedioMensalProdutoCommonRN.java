/*
 * Business rules for per-product monthly average cost, adding nothing beyond the inherited
 * AbstractRegraNegocio operations over CustoMedioMensalProdutoCommonDAO. getInstance returns the
 * pooled instance, and the second constructor takes another DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CustoMedioMensalProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;

public class CustoMedioMensalProdutoCommonRN extends AbstractRegraNegocio<CustoMedioMensalProduto, CustoMedioMensalProdutoCommonDAO> {

	public CustoMedioMensalProdutoCommonRN() {
		super(new CustoMedioMensalProdutoCommonDAO());
	}

	public CustoMedioMensalProdutoCommonRN(CustoMedioMensalProdutoCommonDAO dao) {
		super(dao);
	}

	public static CustoMedioMensalProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalProdutoCommonRN.class);
	}
}
