/*
 * Business-rule class for Precificado with no rules of its own. All behaviour comes from
 * AbstractRegraNegocio over PrecificadoCommonDAO, and getInstance returns the shared copy from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PrecificadoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificado;

public class PrecificadoCommonRN extends AbstractRegraNegocio<Precificado, PrecificadoCommonDAO> {

	public PrecificadoCommonRN() {
		super(new PrecificadoCommonDAO());
	}

	public PrecificadoCommonRN(PrecificadoCommonDAO dao) {
		super(dao);
	}

	public static PrecificadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificadoCommonRN.class);
	}
}
