/*
 * Wrapper matching {"Order":{...}} around a full order. It also implements PedidoEcommerce, so
 * both this wrapped form and the bare PedidoCompletoEcommerceTrayCommerce can pass through code
 * typed on that interface; getPedidoCompleto() is null when the key is missing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoCompletoOrderEcommerceTrayCommerce implements PedidoEcommerce {

	@JsonProperty("Order")
	private PedidoCompletoEcommerceTrayCommerce pedidoCompleto;

	public PedidoCompletoEcommerceTrayCommerce getPedidoCompleto() {
		return pedidoCompleto;
	}

	public void setPedidoCompleto(PedidoCompletoEcommerceTrayCommerce pedidoCompleto) {
		this.pedidoCompleto = pedidoCompleto;
	}
}
