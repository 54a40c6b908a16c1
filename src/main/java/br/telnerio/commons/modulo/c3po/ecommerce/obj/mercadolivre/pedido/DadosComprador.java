/*
 * Wraps a Comprador under the JSON key "billing_info", so the buyer's document data is read from
 * that nested object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DadosComprador {

	@JsonProperty("billing_info")
	private Comprador comprador;

	public Comprador getComprador() {
		return comprador;
	}

	public void setComprador(Comprador comprador) {
		this.comprador = comprador;
	}
}
