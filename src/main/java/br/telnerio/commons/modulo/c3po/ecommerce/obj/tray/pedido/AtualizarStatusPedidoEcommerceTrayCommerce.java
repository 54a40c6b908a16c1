/*
 * Body for changing an order's status, serialized as {"status_id": n}, where n is a numeric id of
 * the same Long type as the ids in the registered-status listing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarStatusPedidoEcommerceTrayCommerce {

	@JsonProperty("status_id")
	private Long status;

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
}
