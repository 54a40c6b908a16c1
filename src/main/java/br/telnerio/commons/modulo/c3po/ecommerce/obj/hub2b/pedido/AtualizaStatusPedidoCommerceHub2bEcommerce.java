/*
 * Request body that carries only the new status text for an order.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

public class AtualizaStatusPedidoCommerceHub2bEcommerce {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
