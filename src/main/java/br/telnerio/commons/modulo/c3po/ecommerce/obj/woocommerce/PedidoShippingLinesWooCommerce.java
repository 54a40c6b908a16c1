/*
 * Holds one shipping line of a WooCommerce order; only its method_id key is mapped, into metodoId.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoShippingLinesWooCommerce {

	@JsonProperty("method_id")
	private String metodoId;

	public String getMetodoId() {
		return metodoId;
	}

	public void setMetodoId(String metodoId) {
		this.metodoId = metodoId;
	}
}
