/*
 * Keeps running totals of base, item value and tax for one pair of a social-contribution code and
 * a code of revenue without contribution. The two codes and their ids are fixed when the object is
 * built. Callers create one object per pair, feed it repeatedly through somaValores, and then read
 * the totals through the getters.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import java.math.BigDecimal;

public class RegistroD200Apuracao {

	private final String codigoContribuicaoSocialApurada;
	private final Long idContribuicaoSocialApurada;
	private final String codigoReceitaSemContribuicao;
	private final Long idReceitaSemContribuicao;
	/**
	 * The totals start at zero rather than null. This way somaValores can always add without a
	 * null check, and the getters never return null.
	 */
	private BigDecimal baseCalculo = BigDecimal.ZERO;
	private BigDecimal valorItem = BigDecimal.ZERO;
	private BigDecimal valorImposto = BigDecimal.ZERO;

	public RegistroD200Apuracao(String codigoContribuicaoSocialApurada, Long idContribuicaoSocialApurada, String codigoReceitaSemContribuicao,
			Long idReceitaSemContribuicao) {
		this.codigoContribuicaoSocialApurada = codigoContribuicaoSocialApurada;
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
		this.codigoReceitaSemContribuicao = codigoReceitaSemContribuicao;
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	/**
	 * Each argument is added to its own total, and a null argument is skipped on its own. For
	 * example, (10, null, 1.5) on fresh totals gives base 10, item 0 and tax 1.5.
	 */
	public void somaValores(BigDecimal baseCalculo, BigDecimal valorItem, BigDecimal valorImposto) {
		if (baseCalculo != null) {
			this.baseCalculo = this.baseCalculo.add(baseCalculo);
		}
		if (valorItem != null) {
			this.valorItem = this.valorItem.add(valorItem);
		}
		if (valorImposto != null) {
			this.valorImposto = this.valorImposto.add(valorImposto);
		}
	}

	public String getCodigoContribuicaoSocialApurada() {
		return codigoContribuicaoSocialApurada;
	}

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public String getCodigoReceitaSemContribuicao() {
		return codigoReceitaSemContribuicao;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public BigDecimal getBaseCalculo() {
		return baseCalculo;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public BigDecimal getValorImposto() {
		return valorImposto;
	}
}
