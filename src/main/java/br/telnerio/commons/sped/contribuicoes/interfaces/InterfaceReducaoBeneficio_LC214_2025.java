/*
 * Describes an operation item for the benefit-reduction check. It exposes the CST, product code,
 * operation value and ICMS, plus PIS and COFINS rates per product and per NCM. The default methods
 * choose which rate applies and whether a reduction exists.
 */
package br.telnerio.commons.sped.contribuicoes.interfaces;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;

public interface InterfaceReducaoBeneficio_LC214_2025 {

	CstPisCofins getCstPis();

	String getCodigoProduto();

	BigDecimal getValorOperacaoRedBeneficio();

	BigDecimal getIcms();

	boolean isIgnorarRegistroViaCfop();

	BigDecimal getAliquotaPisRedBeneficioProduto();

	BigDecimal getAliquotaCofinsRedBeneficioProduto();

	BigDecimal getAliquotaPisRedBeneficioNcm();

	BigDecimal getAliquotaCofinsRedBeneficioNcm();

	/**
	 * A nonzero product rate wins; otherwise the NCM rate is returned, which may itself be zero or
	 * null. Example: product rate 0 and NCM rate 0.65 gives 0.65.
	 */
	default BigDecimal getAliquotaPisRedBeneficio() {
		return possuiAliquota(getAliquotaPisRedBeneficioProduto()) ? getAliquotaPisRedBeneficioProduto() : getAliquotaPisRedBeneficioNcm();
	}

	default BigDecimal getAliquotaCofinsRedBeneficio() {
		return possuiAliquota(getAliquotaCofinsRedBeneficioProduto()) ? getAliquotaCofinsRedBeneficioProduto() : getAliquotaCofinsRedBeneficioNcm();
	}

	default boolean isPossuiReducaoBeneficioLC_224_225(boolean devolucaoVenda) {
		// For anything other than a sales return, the CFOP ignore flag turns the check off. Sales
		// returns bypass that flag.
		if (!devolucaoVenda && isIgnorarRegistroViaCfop()) {
			return false;
		}
		return possuiAliquota(getAliquotaPisRedBeneficio()) || possuiAliquota(getAliquotaCofinsRedBeneficio());
	}

	/** As aliquotas lidas do banco vem zero quando nao informadas (Sql.getBigDecimal): zero e sem aliquota. */
	private static boolean possuiAliquota(BigDecimal aliquota) {
		// signum is used instead of equals, so 0, 0.00 and 0.0000 all count as no rate whatever
		// their scale.
		return aliquota != null && aliquota.signum() != 0;
	}
}
