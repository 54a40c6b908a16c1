/*
 * Wrapper for one Orders element, holding the short order under the key Order; the short form maps
 * only the id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaPedidosSimplesEcommerceTrayCommerce {

	@JsonProperty("Order")
	private PedidoSimplesEcommerceTrayCommerce pedidoSimples;

	public PedidoSimplesEcommerceTrayCommerce getPedidoSimples() {
		return pedidoSimples;
	}

	public void setPedidoSimples(PedidoSimplesEcommerceTrayCommerce pedidoSimples) {
		this.pedidoSimples = pedidoSimples;
	}
}
