package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ColunaVisaoGridCommonDAO;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;

public class ColunaVisaoGridCommonRN extends AbstractRegraNegocio<ColunaVisaoGrid, ColunaVisaoGridCommonDAO> {

	public ColunaVisaoGridCommonRN() {
		super(new ColunaVisaoGridCommonDAO());
	}

	public ColunaVisaoGridCommonRN(ColunaVisaoGridCommonDAO dao) {
		super(dao);
	}

	public static ColunaVisaoGridCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ColunaVisaoGridCommonRN.class);
	}
}
