package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PlanoContasContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.PlanoContasContaContabil;

public class PlanoContasContaContabilCommonRN extends AbstractRegraNegocio<PlanoContasContaContabil, PlanoContasContaContabilCommonDAO> {

	public PlanoContasContaContabilCommonRN() {
		super(new PlanoContasContaContabilCommonDAO());
	}

	public PlanoContasContaContabilCommonRN(PlanoContasContaContabilCommonDAO dao) {
		super(dao);
	}

	public static PlanoContasContaContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PlanoContasContaContabilCommonRN.class);
	}

	public PlanoContasContaContabil buscarPorPlanoContas(Long valor1, Long valor2) {
		return getDao().buscarPorPlanoContas(valor1, valor2);
	}
}
