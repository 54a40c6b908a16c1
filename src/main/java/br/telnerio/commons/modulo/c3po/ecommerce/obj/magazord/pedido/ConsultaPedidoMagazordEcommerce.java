/*
 * Wraps one complete order under the pedido property, which stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class ConsultaPedidoMagazordEcommerce {

	private PedidoCompletoMagazordEcommerce pedido;

	public PedidoCompletoMagazordEcommerce getPedido() {
		return pedido;
	}

	public void setPedido(PedidoCompletoMagazordEcommerce pedido) {
		this.pedido = pedido;
	}
}
