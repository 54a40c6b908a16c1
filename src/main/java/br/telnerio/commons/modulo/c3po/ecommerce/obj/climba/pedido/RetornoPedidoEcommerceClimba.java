/*
 * One page of orders: the order list plus a nextPageUrl string for the following page.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

import java.util.List;

public class RetornoPedidoEcommerceClimba {

	/**
	 * Named listaPedidos, not data as in the other page wrappers; the list starts as null.
	 */
	private List<PedidoEcommerceClimba> listaPedidos;
	private String nextPageUrl;

	public List<PedidoEcommerceClimba> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidoEcommerceClimba> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
