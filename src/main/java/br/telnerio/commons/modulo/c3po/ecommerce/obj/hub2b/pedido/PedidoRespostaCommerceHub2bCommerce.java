/*
 * Wrapper for a list of orders, matched by the name listaPedidos; the list is null, not empty,
 * when the key is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import java.util.List;

public class PedidoRespostaCommerceHub2bCommerce {

	private List<PedidoCommerceHub2bEcommerce> listaPedidos;

	public List<PedidoCommerceHub2bEcommerce> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidoCommerceHub2bEcommerce> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}
}
