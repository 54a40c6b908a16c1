/*
 * Wraps the list of Conectavenda orders in one object; the list starts null, and the setter keeps
 * the reference it is given, so callers share the same list.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

import java.util.List;

public class RetornoPedidoEcommerceConectaVenda {

	private List<PedidoEcommerceConectavenda> listaPedidos;

	public List<PedidoEcommerceConectavenda> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidoEcommerceConectavenda> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}
}
