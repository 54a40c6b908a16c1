/*
 * Holds a billing identification document as its number and its type, read from "number" and
 * "type" and kept as strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CobrancaInfomacaoIdentificadorMercadoLivre {

	@JsonProperty("number")
	private String numero;
	@JsonProperty("type")
	private String tipo;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
