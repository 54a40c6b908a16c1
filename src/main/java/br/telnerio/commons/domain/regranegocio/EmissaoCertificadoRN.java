/*
 * Business rule for EmissaoCertificado records that adds nothing to AbstractRegraNegocio: it only
 * binds the entity to its DAO, given or created, and exposes the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EmissaoCertificadoDAO;
import br.telnerio.commons.domain.pojo.EmissaoCertificado;

public class EmissaoCertificadoRN extends AbstractRegraNegocio<EmissaoCertificado, EmissaoCertificadoDAO> {

	public EmissaoCertificadoRN() {
		super(new EmissaoCertificadoDAO());
	}

	public EmissaoCertificadoRN(EmissaoCertificadoDAO dao) {
		super(dao);
	}

	public static EmissaoCertificadoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EmissaoCertificadoRN.class);
	}
}
