package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LancamentosGeraisRN extends LancamentoSpedRN {

	private static LancamentosGeraisRN instance;

	public static LancamentosGeraisRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(LancamentosGeraisRN.class);
		}
		return instance;
	}
}
