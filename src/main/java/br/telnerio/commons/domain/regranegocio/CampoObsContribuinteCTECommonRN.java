package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.CampoObsContribuinteCTE;
import br.telnerio.commons.modulo.cte.dao.CampoObsContribuinteCTEDAO;

public class CampoObsContribuinteCTECommonRN extends AbstractRegraNegocio<CampoObsContribuinteCTE, CampoObsContribuinteCTEDAO> {

	public CampoObsContribuinteCTECommonRN() {
		super(new CampoObsContribuinteCTEDAO());
	}

	public CampoObsContribuinteCTECommonRN(CampoObsContribuinteCTEDAO dao) {
		super(dao);
	}

	public static CampoObsContribuinteCTECommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CampoObsContribuinteCTECommonRN.class);
	}
}
