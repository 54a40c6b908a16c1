/*
 * Minimal order entry from a listing; only the numeric id is mapped, as a Long that can be null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

public class PedidoSimplesEcommerceTrayCommerce {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
