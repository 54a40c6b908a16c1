package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.IbptCommonDAO;
import br.telnerio.commons.domain.pojo.Ibpt;

public class IbptCommonRN extends AbstractRegraNegocio<Ibpt, IbptCommonDAO> {

	public IbptCommonRN() {
		super(new IbptCommonDAO());
	}

	public IbptCommonRN(IbptCommonDAO dao) {
		super(dao);
	}

	public static IbptCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IbptCommonRN.class);
	}
}
