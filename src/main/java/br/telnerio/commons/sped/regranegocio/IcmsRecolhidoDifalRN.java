package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.IcmsRecolhidoDifal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.IcmsRecolhidoDifalDAO;

public class IcmsRecolhidoDifalRN extends AbstractRegraNegocio<IcmsRecolhidoDifal, IcmsRecolhidoDifalDAO> {

	private static IcmsRecolhidoDifalRN instance;

	public IcmsRecolhidoDifalRN() {
		super(new IcmsRecolhidoDifalDAO());
	}

	public static IcmsRecolhidoDifalRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(IcmsRecolhidoDifalRN.class);
		}
		return instance;
	}
}
