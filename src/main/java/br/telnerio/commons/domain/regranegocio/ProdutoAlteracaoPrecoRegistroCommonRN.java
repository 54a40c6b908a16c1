/*
 * Business rules for ProdutoAlteracaoPrecoRegistro records that add nothing to the inherited
 * AbstractRegraNegocio behaviour beyond binding it to ProdutoAlteracaoPrecoRegistroCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ProdutoAlteracaoPrecoRegistroCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistro;

public class ProdutoAlteracaoPrecoRegistroCommonRN extends AbstractRegraNegocio<ProdutoAlteracaoPrecoRegistro, ProdutoAlteracaoPrecoRegistroCommonDAO> {

	public ProdutoAlteracaoPrecoRegistroCommonRN() {
		super(new ProdutoAlteracaoPrecoRegistroCommonDAO());
	}

	public ProdutoAlteracaoPrecoRegistroCommonRN(ProdutoAlteracaoPrecoRegistroCommonDAO dao) {
		super(dao);
	}

	public static ProdutoAlteracaoPrecoRegistroCommonRN getInstance() {
		// This returns the pooled instance looked up by class, so all callers share it.
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAlteracaoPrecoRegistroCommonRN.class);
	}
}
