/*
 * Minimal order entry holding only its code as a string; any other order data must come from a
 * fuller object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidosSimplesMagazordEcommerce {

	private String codigoPedido;

	public String getCodigoPedido() {
		return codigoPedido;
	}

	public void setCodigoPedido(String codigoPedido) {
		this.codigoPedido = codigoPedido;
	}
}
