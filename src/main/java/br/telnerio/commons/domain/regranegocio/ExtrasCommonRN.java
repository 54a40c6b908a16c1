/*
 * Business rule for Extras records; beyond the pooled instance, it only passes a table-name lookup
 * to ExtrasCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ExtrasCommonDAO;
import br.telnerio.commons.domain.pojo.Extras;

public class ExtrasCommonRN extends AbstractRegraNegocio<Extras, ExtrasCommonDAO> {

	public ExtrasCommonRN() {
		super(new ExtrasCommonDAO());
	}

	public ExtrasCommonRN(ExtrasCommonDAO dao) {
		super(dao);
	}

	public static ExtrasCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ExtrasCommonRN.class);
	}

	public Extras buscarPorNomeTabela(String tabela) {
		return getDao().buscarPorNomeTabela(tabela);
	}
}
