/*
 * Order status update body with a single status text written under status.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class AtualizaStatusPedidoEcommerceWooCommerce {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
