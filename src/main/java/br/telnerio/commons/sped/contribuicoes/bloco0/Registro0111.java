/*
 * Accumulates gross revenue in four buckets: non-cumulative taxed domestic, non-cumulative untaxed
 * domestic, non-cumulative export, and cumulative. Callers feed amounts through the soma methods
 * or setters; getReceitaBrutaTotal adds the non-null buckets, and each percentage getter returns
 * its explicitly set value or, failing that, its bucket's share of that total. getLayout writes
 * the four buckets and the total but none of the percentages.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;

@RegistroSpedFiscalAnotacao(registro = "0111", descricao = "")
public class Registro0111 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -1734990555101669798L;

	/**
	 * Unlike the other three buckets, its getter replaces null with zero; the percentage for it
	 * still reads the raw field, and an unset bucket gives a zero percentage either way.
	 */
	private BigDecimal receitaBrutaCumulativa;
	/**
	 * Each percentage field, once set, overrides the computed share and stops following later
	 * changes to the buckets.
	 */
	private BigDecimal percentualReceitaBrutaCumulativa;
	private BigDecimal percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno;
	private BigDecimal percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	private BigDecimal percentualReceitaBrutaNaoCumulativaExportacao;
	private BigDecimal receitaBrutaNaoCumulativaExportacao;
	private BigDecimal receitaBrutaNaoCumulativaTributadaMercadoInterno;
	private BigDecimal receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;

	public BigDecimal getReceitaBrutaCumulativa() {
		return receitaBrutaCumulativa == null ? BigDecimal.ZERO : receitaBrutaCumulativa;
	}

	public void setReceitaBrutaCumulativa(BigDecimal receitaBrutaCumulativa) {
		this.receitaBrutaCumulativa = receitaBrutaCumulativa;
	}

	/** Percentual (0 a 100) da receita sobre a receita bruta total, quando não informado. */
	public BigDecimal getPercentualReceitaBrutaCumulativa() {
		// While unset, the share is recomputed on every call, so it reflects sums made after
		// earlier reads.
		return percentualReceitaBrutaCumulativa != null ? percentualReceitaBrutaCumulativa : getPercentual(receitaBrutaCumulativa);
	}

	public void setPercentualReceitaBrutaCumulativa(BigDecimal percentualReceitaBrutaCumulativa) {
		this.percentualReceitaBrutaCumulativa = percentualReceitaBrutaCumulativa;
	}

	/** Percentual (0 a 100) da receita sobre a receita bruta total, quando não informado. */
	public BigDecimal getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno() {
		return percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno != null ? percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno : getPercentual(receitaBrutaNaoCumulativaTributadaMercadoInterno);
	}

	public void setPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno) {
		this.percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno = percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	/** Percentual (0 a 100) da receita sobre a receita bruta total, quando não informado. */
	public BigDecimal getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno() {
		return percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno != null ? percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno : getPercentual(receitaBrutaNaoCumulativaNaoTributadaMercadoInterno);
	}

	public void setPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno) {
		this.percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno = percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	/** Percentual (0 a 100) da receita sobre a receita bruta total, quando não informado. */
	public BigDecimal getPercentualReceitaBrutaNaoCumulativaExportacao() {
		return percentualReceitaBrutaNaoCumulativaExportacao != null ? percentualReceitaBrutaNaoCumulativaExportacao : getPercentual(receitaBrutaNaoCumulativaExportacao);
	}

	public void setPercentualReceitaBrutaNaoCumulativaExportacao(BigDecimal percentualReceitaBrutaNaoCumulativaExportacao) {
		this.percentualReceitaBrutaNaoCumulativaExportacao = percentualReceitaBrutaNaoCumulativaExportacao;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaExportacao() {
		return receitaBrutaNaoCumulativaExportacao;
	}

	public void setReceitaBrutaNaoCumulativaExportacao(BigDecimal receitaBrutaNaoCumulativaExportacao) {
		this.receitaBrutaNaoCumulativaExportacao = receitaBrutaNaoCumulativaExportacao;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaTributadaMercadoInterno() {
		return receitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public void setReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal receitaBrutaNaoCumulativaTributadaMercadoInterno) {
		this.receitaBrutaNaoCumulativaTributadaMercadoInterno = receitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno() {
		return receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	public void setReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal receitaBrutaNaoCumulativaNaoTributadaMercadoInterno) {
		this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno = receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	/**
	 * All four soma methods share one rule: a null valor is ignored, and a null bucket takes valor
	 * as its first value, so feeding 100 then 50 leaves 150.
	 */
	public void somaReceitaBrutaNaoCumulativaExportacao(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaExportacao = this.receitaBrutaNaoCumulativaExportacao == null ? valor : this.receitaBrutaNaoCumulativaExportacao.add(valor);
		}
	}

	public void somaReceitaBrutaCumulativa(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaCumulativa = this.receitaBrutaCumulativa == null ? valor : this.receitaBrutaCumulativa.add(valor);
		}
	}

	public void somaReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaTributadaMercadoInterno = this.receitaBrutaNaoCumulativaTributadaMercadoInterno == null ? valor : this.receitaBrutaNaoCumulativaTributadaMercadoInterno.add(valor);
		}
	}

	public void somaReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno = this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno == null ? valor : this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno.add(valor);
		}
	}

	/**
	 * Null buckets count as zero, so an object with nothing set totals 0 instead of failing.
	 */
	public BigDecimal getReceitaBrutaTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal valor : new BigDecimal[] { receitaBrutaNaoCumulativaTributadaMercadoInterno,
				receitaBrutaNaoCumulativaNaoTributadaMercadoInterno, receitaBrutaNaoCumulativaExportacao, receitaBrutaCumulativa }) {
			if (valor != null) {
				total = total.add(valor);
			}
		}
		return total;
	}

	/**
	 * Returns the bucket as a percentage of the total, rounded half-even to six decimals; for
	 * example, 250 over a total of 1000 gives 250 × 100 / 1000 = 25.000000.
	 */
	private BigDecimal getPercentual(BigDecimal receita) {
		BigDecimal total = getReceitaBrutaTotal();
		// A null bucket or a zero total returns zero, which also keeps divide from throwing
		// ArithmeticException on a zero divisor.
		if (receita == null || total.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		return receita.multiply(new BigDecimal(100)).divide(total, 6, RoundingMode.HALF_EVEN);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Amounts go out with two decimals in the order taxed domestic, untaxed domestic, export,
		// cumulative, then total. Only the cumulative getter guarantees a non-null value; the
		// other three pass null on to appendNumero when never set.
		appendNumero(sb, getReceitaBrutaNaoCumulativaTributadaMercadoInterno(), 2);
		appendNumero(sb, getReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(), 2);
		appendNumero(sb, getReceitaBrutaNaoCumulativaExportacao(), 2);
		appendNumero(sb, getReceitaBrutaCumulativa(), 2);
		// The total is always computed from the buckets here and has no setter, so the written
		// total is always their sum.
		appendNumero(sb, getReceitaBrutaTotal(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
