/*
 * One registered order status: its text label and its numeric id, a Long like status_id in the
 * status-update body, so it can be set there directly.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public class StatusPedidosCadastradosEcommerceTrayCommerce {

	private String status;
	private Long id;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
