/*
 * Wraps a list of orders that carry only a code each, a light order listing; each
 * PedidosSimplesMagazordEcommerce holds nothing but codigoPedido, and the getter hands back the
 * stored list itself.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

import java.util.List;

public class PedidosSimplesItemsMagazordEcommerce {

	private List<PedidosSimplesMagazordEcommerce> listaPedidos;

	public List<PedidosSimplesMagazordEcommerce> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidosSimplesMagazordEcommerce> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}
}
