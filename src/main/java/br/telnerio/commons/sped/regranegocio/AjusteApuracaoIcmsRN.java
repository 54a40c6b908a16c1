package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoIcms;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.AjusteApuracaoIcmsDAO;

public class AjusteApuracaoIcmsRN extends AbstractRegraNegocio<AjusteApuracaoIcms, AjusteApuracaoIcmsDAO> {

	private static AjusteApuracaoIcmsRN instance;

	public AjusteApuracaoIcmsRN() {
		super(new AjusteApuracaoIcmsDAO());
	}

	public static AjusteApuracaoIcmsRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(AjusteApuracaoIcmsRN.class);
		}
		return instance;
	}
}
