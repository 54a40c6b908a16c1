package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItemAdicional;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoItemAdicionalDAO;

public class ApuracaoImpostoItemAdicionalRN extends AbstractRegraNegocio<ApuracaoImpostoItemAdicional, ApuracaoImpostoItemAdicionalDAO> {

	private static ApuracaoImpostoItemAdicionalRN instance;

	public ApuracaoImpostoItemAdicionalRN() {
		super(new ApuracaoImpostoItemAdicionalDAO());
	}

	public static ApuracaoImpostoItemAdicionalRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoItemAdicionalRN.class);
		}
		return instance;
	}
}
