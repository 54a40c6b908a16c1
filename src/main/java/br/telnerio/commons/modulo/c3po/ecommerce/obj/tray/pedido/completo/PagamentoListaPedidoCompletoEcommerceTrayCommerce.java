/*
 * Wrapper for one element of an order's Payment array: the payment object sits under the key
 * Payment, is reached through getPagamentoPedido(), and is null when that key is missing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PagamentoListaPedidoCompletoEcommerceTrayCommerce {

	@JsonProperty("Payment")
	private PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido;

	public PagamentoPedidoCompletoEcommerceTrayCommerce getPagamentoPedido() {
		return pagamentoPedido;
	}

	public void setPagamentoPedido(PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido) {
		this.pagamentoPedido = pagamentoPedido;
	}
}
