/*
 * Accumulates one 60D line. Quantity and net value are summed through the soma methods and read
 * back rounded, while the base and the ICMS are derived from the tax situation code. A code counts
 * as taxed only when it has four digits and a positive value, and that same code is read as the
 * rate.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Registro 60D do SINTEGRA: resumo diario das vendas do ECF por produto e situacao tributaria.
 */
public class Sintegra60D {

	private static final String TIPO = XorStringDecoderB.decode("");

	private LocalDate data;
	private String serie;
	private String produto;
	private String tributacaoGeral;
	private BigDecimal quantidade = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;

	public String getTipo() {
		return TIPO;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public void setTributacaoGeral(String tributacaoGeral) {
		this.tributacaoGeral = tributacaoGeral;
	}

	public String getTributacao() {
		return tributacaoGeral;
	}

	public BigDecimal getQuantidade() {
		// Rounded to three places half-even on every read; the stored sum keeps full precision.
		return quantidade.setScale(3, RoundingMode.HALF_EVEN);
	}

	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			quantidade = quantidade.add(valor);
		}
	}

	public BigDecimal getValorLiquido() {
		return valorLiquido.setScale(2, RoundingMode.HALF_EVEN);
	}

	public void somaValorLiquido(BigDecimal valor) {
		if (valor != null) {
			valorLiquido = valorLiquido.add(valor);
		}
	}

	public BigDecimal getBaseCalculo() {
		// Taxed codes report the rounded net value as the base; every other code, including null,
		// reports zero.
		return isTributado(tributacaoGeral) ? getValorLiquido() : BigDecimal.ZERO;
	}

	public BigDecimal getValorIcms() {
		// ICMS is computed from the unrounded net value and rounded afterwards. Example: net
		// 250.00 with code 1200 gives 250.00 × 0.12 = 30.00.
		return isTributado(tributacaoGeral) ? valorLiquido.multiply(aliquota(tributacaoGeral)).setScale(2, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;
	}

	/** Situacao tributaria com a aliquota em quatro digitos (ex.: 1700) e tributada; as demais (F, I, N, CANC, ISS) nao. */
	private static boolean isTributado(String tributacao) {
		// The length and digit checks run before parseInt, so it never sees non-numeric codes.
		// "0000" passes them but fails the positive test.
		return tributacao != null && tributacao.length() == 4 && Util.isApenasNumeros(tributacao) && Integer.parseInt(tributacao) > 0;
	}

	private static BigDecimal aliquota(String tributacao) {
		// Moves the decimal point four places left: 1800 becomes 0.1800.
		return new BigDecimal(tributacao).movePointLeft(4);
	}
}
