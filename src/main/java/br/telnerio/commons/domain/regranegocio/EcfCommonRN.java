/*
 * Business rules for ECF records over EcfCommonDAO. The one addition fetches an Ecf holding
 * version data, forwarded unchanged to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EcfCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;

public class EcfCommonRN extends AbstractRegraNegocio<Ecf, EcfCommonDAO> {

	public EcfCommonRN() {
		super(new EcfCommonDAO());
	}

	public EcfCommonRN(EcfCommonDAO dao) {
		super(dao);
	}

	public static EcfCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EcfCommonRN.class);
	}

	public Ecf buscarVersoesPaf() {
		return getDao().buscarVersoesPaf();
	}
}
