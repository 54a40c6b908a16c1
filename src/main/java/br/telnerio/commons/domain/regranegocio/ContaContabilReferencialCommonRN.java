/*
 * Business-rule holder for ContaContabilReferencial with nothing beyond AbstractRegraNegocio: the
 * no-argument constructor builds its own ContaContabilReferencialCommonDAO, the other accepts one,
 * and getInstance returns the pooled copy.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContaContabilReferencialCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;

public class ContaContabilReferencialCommonRN extends AbstractRegraNegocio<ContaContabilReferencial, ContaContabilReferencialCommonDAO> {

	public ContaContabilReferencialCommonRN() {
		super(new ContaContabilReferencialCommonDAO());
	}

	public ContaContabilReferencialCommonRN(ContaContabilReferencialCommonDAO dao) {
		super(dao);
	}

	public static ContaContabilReferencialCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilReferencialCommonRN.class);
	}
}
