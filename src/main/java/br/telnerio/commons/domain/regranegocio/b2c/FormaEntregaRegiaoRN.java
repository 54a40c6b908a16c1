/*
 * Business rules for delivery-method regions that add nothing to the inherited
 * AbstractRegraNegocio operations beyond wiring a FormaEntregaRegiaoDAO and giving out the pooled
 * instance.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.FormaEntregaRegiaoDAO;
import br.telnerio.commons.domain.pojo.b2c.FormaEntregaRegiao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FormaEntregaRegiaoRN extends AbstractRegraNegocio<FormaEntregaRegiao, FormaEntregaRegiaoDAO> {

	public FormaEntregaRegiaoRN() {
		super(new FormaEntregaRegiaoDAO());
	}

	public FormaEntregaRegiaoRN(FormaEntregaRegiaoDAO dao) {
		super(dao);
	}

	public static FormaEntregaRegiaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FormaEntregaRegiaoRN.class);
	}
}
