/*
 * Wraps a single number string; the no-argument constructor lets it start empty and be filled
 * later with setNumero.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

/**
 * Número (cartão de postagem ou contrato) enviado à API dos Correios para gerar o token.
 */
public class NumeroApiCorreios {

	private String numero;

	public NumeroApiCorreios() {
	}

	public NumeroApiCorreios(String numero) {
		this.numero = numero;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
