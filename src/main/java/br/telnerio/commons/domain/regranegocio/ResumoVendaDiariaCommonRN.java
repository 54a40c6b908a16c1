/*
 * Business-rule wrapper for ResumoVendaDiaria with only the inherited AbstractRegraNegocio
 * behaviour. The no-argument constructor builds its own ResumoVendaDiariaCommonDAO, and the other
 * uses the DAO given.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ResumoVendaDiariaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;

public class ResumoVendaDiariaCommonRN extends AbstractRegraNegocio<ResumoVendaDiaria, ResumoVendaDiariaCommonDAO> {

	public ResumoVendaDiariaCommonRN() {
		super(new ResumoVendaDiariaCommonDAO());
	}

	public ResumoVendaDiariaCommonRN(ResumoVendaDiariaCommonDAO dao) {
		super(dao);
	}

	public static ResumoVendaDiariaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoVendaDiariaCommonRN.class);
	}
}
