package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.sped.SubApuracaoIcms;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.SubApuracaoIcmsDAO;

public class SubApuracaoIcmsRN extends AbstractRegraNegocio<SubApuracaoIcms, SubApuracaoIcmsDAO> {

	private static SubApuracaoIcmsRN instance;

	public SubApuracaoIcmsRN() {
		super(new SubApuracaoIcmsDAO());
	}

	public static SubApuracaoIcmsRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(SubApuracaoIcmsRN.class);
		}
		return instance;
	}
}
