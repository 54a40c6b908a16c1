/*
 * Accumulates one 60R line. Quantity and net price are summed through the soma methods and
 * returned rounded, and the base depends on the product's tax code. Only four-digit positive codes
 * count as taxed.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * Registro 60R do SINTEGRA: resumo mensal das vendas do ECF por produto e situacao tributaria.
 */
public class Sintegra60R {

	private static final String TIPO_REGISTRO = XorStringDecoderB.decode("");

	private String data;
	private String produto;
	private String tributacaoProduto;
	private BigDecimal quantidade = BigDecimal.ZERO;
	private BigDecimal precoLiquido = BigDecimal.ZERO;

	public String getTipoRegistro() {
		return TIPO_REGISTRO;
	}

	/** Mes e ano do resumo, ja formatados. */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public void setTributacaoProduto(String tributacaoProduto) {
		this.tributacaoProduto = tributacaoProduto;
	}

	public String getTributacao() {
		return tributacaoProduto;
	}

	public BigDecimal getQuantidade() {
		// Three places half-even on read; the sum keeps full precision, so rounding happens only
		// once.
		return quantidade.setScale(3, RoundingMode.HALF_EVEN);
	}

	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			quantidade = quantidade.add(valor);
		}
	}

	public BigDecimal getPrecoLiquido() {
		// Two places half-even. Example: a sum of 10.015 reads as 10.02.
		return precoLiquido.setScale(2, RoundingMode.HALF_EVEN);
	}

	public void somaPrecoLiquido(BigDecimal valor) {
		if (valor != null) {
			precoLiquido = precoLiquido.add(valor);
		}
	}

	public BigDecimal getBaseCalculo() {
		// Taxed codes report the rounded net price as the base; anything else, including null,
		// reports zero.
		return isTributado(tributacaoProduto) ? getPrecoLiquido() : BigDecimal.ZERO;
	}

	private static boolean isTributado(String tributacao) {
		// Four characters, all digits, with a value above zero; the guards run before parseInt, so
		// it never sees letters.
		return tributacao != null && tributacao.length() == 4 && Util.isApenasNumeros(tributacao) && Integer.parseInt(tributacao) > 0;
	}
}
