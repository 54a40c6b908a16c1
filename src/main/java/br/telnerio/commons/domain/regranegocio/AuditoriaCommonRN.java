/*
 * Business rule for Auditoria records with no behaviour beyond the base class. Its DAO comes from
 * the constructors, and getInstance returns the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AuditoriaCommonDAO;
import br.telnerio.commons.domain.pojo.Auditoria;

public class AuditoriaCommonRN extends AbstractRegraNegocio<Auditoria, AuditoriaCommonDAO> {

	public AuditoriaCommonRN() {
		super(new AuditoriaCommonDAO());
	}

	public AuditoriaCommonRN(AuditoriaCommonDAO dao) {
		super(dao);
	}

	public static AuditoriaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AuditoriaCommonRN.class);
	}
}
