/*
 * Accumulates revenue and PIS/COFINS values for one grouping key: the CSTs, rates, document model,
 * CFOP and account. The caller uses isMesmaApuracao to find a matching entry and somaValores to
 * add to it, or builds a new instance when no entry matches. Every amount is turned from null into
 * zero on entry, so the running totals are never null and can be added without checks. Rates and
 * codes stay as given and act only as key parts.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class RegistroFCompetenciaConsolidado {

	private BigDecimal valorReceita;
	private String cstPis;
	private BigDecimal valorDescontoPis;
	private BigDecimal basePis;
	private BigDecimal aliquotaPis;
	private BigDecimal valorPis;
	private String cstCofins;
	private BigDecimal valorDescontoCofins;
	private BigDecimal baseCofins;
	private BigDecimal aliquotaCofins;
	private BigDecimal valorCofins;
	private String modeloDocumento;
	private String cfop;
	private String conta;
	private String informacaoComplementar;

	public RegistroFCompetenciaConsolidado(BigDecimal valorReceita, String cstPis, BigDecimal valorDescontoPis, BigDecimal basePis, BigDecimal aliquotaPis,
			BigDecimal valorPis, String cstCofins, BigDecimal valorDescontoCofins, BigDecimal baseCofins, BigDecimal aliquotaCofins, BigDecimal valorCofins,
			String modeloDocumento, String cfop, String conta, String informacaoComplementar) {
		// Amounts go through zeroSeNulo. Codes and rates do not, so those may stay null.
		this.valorReceita = zeroSeNulo(valorReceita);
		this.cstPis = cstPis;
		this.valorDescontoPis = zeroSeNulo(valorDescontoPis);
		this.basePis = zeroSeNulo(basePis);
		this.aliquotaPis = aliquotaPis;
		this.valorPis = zeroSeNulo(valorPis);
		this.cstCofins = cstCofins;
		this.valorDescontoCofins = zeroSeNulo(valorDescontoCofins);
		this.baseCofins = zeroSeNulo(baseCofins);
		this.aliquotaCofins = aliquotaCofins;
		this.valorCofins = zeroSeNulo(valorCofins);
		this.modeloDocumento = modeloDocumento;
		this.cfop = cfop;
		this.conta = conta;
		this.informacaoComplementar = informacaoComplementar;
	}

	/**
	 * Makes a missing amount count as zero. Example: a null basePis followed by a later 100.00
	 * gives a total of 100.00 instead of failing on null.
	 */
	private static BigDecimal zeroSeNulo(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * All seven key parts must compare as 0 through Util.compararObjetos. The amounts, the
	 * discounts and informacaoComplementar play no part in matching, so two entries with the same
	 * key but a different complement are treated as one group.
	 */
	public boolean isMesmaApuracao(String cstPis, BigDecimal aliquotaPis, String cstCofins, BigDecimal aliquotaCofins, String modeloDocumento, String cfop,
			String conta) {
		return Util.compararObjetos(this.cstPis, cstPis) == 0 && Util.compararObjetos(this.aliquotaPis, aliquotaPis) == 0
				&& Util.compararObjetos(this.cstCofins, cstCofins) == 0 && Util.compararObjetos(this.aliquotaCofins, aliquotaCofins) == 0
				&& Util.compararObjetos(this.modeloDocumento, modeloDocumento) == 0 && Util.compararObjetos(this.cfop, cfop) == 0
				&& Util.compararObjetos(this.conta, conta) == 0;
	}

	/**
	 * Adds each incoming amount after zeroSeNulo. This cannot hit a null total because the
	 * constructor already zeroed them. Example: receita 100.00 then 50.00 gives 150.00. Key fields
	 * and rates are never changed here.
	 */
	public void somaValores(BigDecimal valorReceita, BigDecimal valorDescontoPis, BigDecimal basePis, BigDecimal valorPis, BigDecimal valorDescontoCofins,
			BigDecimal baseCofins, BigDecimal valorCofins) {
		this.valorReceita = this.valorReceita.add(zeroSeNulo(valorReceita));
		this.valorDescontoPis = this.valorDescontoPis.add(zeroSeNulo(valorDescontoPis));
		this.basePis = this.basePis.add(zeroSeNulo(basePis));
		this.valorPis = this.valorPis.add(zeroSeNulo(valorPis));
		this.valorDescontoCofins = this.valorDescontoCofins.add(zeroSeNulo(valorDescontoCofins));
		this.baseCofins = this.baseCofins.add(zeroSeNulo(baseCofins));
		this.valorCofins = this.valorCofins.add(zeroSeNulo(valorCofins));
	}

	public BigDecimal getValorReceita() {
		return valorReceita;
	}

	public String getCstPis() {
		return cstPis;
	}

	public BigDecimal getBasePis() {
		return basePis;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public String getCstCofins() {
		return cstCofins;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public String getModeloDocumento() {
		return modeloDocumento;
	}

	public String getCfop() {
		return cfop;
	}

	public String getConta() {
		return conta;
	}
}
