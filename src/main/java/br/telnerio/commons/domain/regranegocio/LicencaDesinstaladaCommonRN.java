/*
 * Holds the business rules for LicencaDesinstalada records, relying on AbstractRegraNegocio with
 * its DAO and giving out its instance through PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LicencaDesinstaladaCommonDAO;
import br.telnerio.commons.domain.pojo.LicencaDesinstalada;

public class LicencaDesinstaladaCommonRN extends AbstractRegraNegocio<LicencaDesinstalada, LicencaDesinstaladaCommonDAO> {

	public LicencaDesinstaladaCommonRN() {
		super(new LicencaDesinstaladaCommonDAO());
	}

	public LicencaDesinstaladaCommonRN(LicencaDesinstaladaCommonDAO dao) {
		super(dao);
	}

	public static LicencaDesinstaladaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaDesinstaladaCommonRN.class);
	}
}
