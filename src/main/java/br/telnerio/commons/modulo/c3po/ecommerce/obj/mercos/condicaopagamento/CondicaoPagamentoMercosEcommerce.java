/*
 * Holds a payment condition as a name plus a minimum value, and Jackson binds the JSON key
 * valor_minimo to the minimum.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.condicaopagamento;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CondicaoPagamentoMercosEcommerce {

	private String nome;
	/**
	 * A primitive double, so a missing key leaves 0.0, and fractions are held in binary floating
	 * point rather than as a BigDecimal like the order amounts.
	 */
	@JsonProperty("valor_minimo")
	private double valorMinimo;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public double getValorMinimo() {
		return valorMinimo;
	}

	public void setValorMinimo(double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}
}
