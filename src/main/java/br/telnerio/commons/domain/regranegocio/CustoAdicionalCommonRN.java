package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CustoAdicionalCommonDAO;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;

public class CustoAdicionalCommonRN extends AbstractRegraNegocio<CustoAdicional, CustoAdicionalCommonDAO> {

	public CustoAdicionalCommonRN() {
		super(new CustoAdicionalCommonDAO());
	}

	public CustoAdicionalCommonRN(CustoAdicionalCommonDAO dao) {
		super(dao);
	}

	public static CustoAdicionalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAdicionalCommonRN.class);
	}
}
