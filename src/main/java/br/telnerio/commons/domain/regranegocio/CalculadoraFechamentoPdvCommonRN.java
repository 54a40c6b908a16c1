/*
 * Business rule for PDV closing calculators (CalculadoraFechamentoPdv), built around its DAO and
 * obtained through PoolRegraNegocio; beyond the inherited operations it only adds a lookup by
 * operation id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CalculadoraFechamentoPdvCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;

public class CalculadoraFechamentoPdvCommonRN extends AbstractRegraNegocio<CalculadoraFechamentoPdv, CalculadoraFechamentoPdvCommonDAO> {

	public CalculadoraFechamentoPdvCommonRN() {
		super(new CalculadoraFechamentoPdvCommonDAO());
	}

	public CalculadoraFechamentoPdvCommonRN(CalculadoraFechamentoPdvCommonDAO dao) {
		super(dao);
	}

	public static CalculadoraFechamentoPdvCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CalculadoraFechamentoPdvCommonRN.class);
	}

	/**
	 * The DAO does the whole search; valor1 is not checked here.
	 */
	public CalculadoraFechamentoPdv buscarPorIdOperacao(Long valor1) {
		return getDao().buscarPorIdOperacao(valor1);
	}
}
