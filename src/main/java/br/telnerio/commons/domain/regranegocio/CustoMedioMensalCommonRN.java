package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CustoMedioMensalCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;

public class CustoMedioMensalCommonRN extends AbstractRegraNegocio<CustoMedioMensal, CustoMedioMensalCommonDAO> {

	public CustoMedioMensalCommonRN() {
		super(new CustoMedioMensalCommonDAO());
	}

	public CustoMedioMensalCommonRN(CustoMedioMensalCommonDAO dao) {
		super(dao);
	}

	public static CustoMedioMensalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalCommonRN.class);
	}
}
