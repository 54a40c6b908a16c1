package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.AjusteApuracaoImpostoDAO;

public class AjusteApuracaoImpostoRN extends AbstractRegraNegocio<AjusteApuracaoImposto, AjusteApuracaoImpostoDAO> {

	private static AjusteApuracaoImpostoRN instance;

	public AjusteApuracaoImpostoRN() {
		super(new AjusteApuracaoImpostoDAO());
	}

	public static AjusteApuracaoImpostoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(AjusteApuracaoImpostoRN.class);
		}
		return instance;
	}
}
