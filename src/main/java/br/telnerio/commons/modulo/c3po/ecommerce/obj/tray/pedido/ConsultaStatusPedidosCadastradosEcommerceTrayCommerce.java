/*
 * Wrapper for one OrderStatuses element: the status object sits under the key OrderStatus, one
 * level below the array item, and is null when that key is missing.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaStatusPedidosCadastradosEcommerceTrayCommerce {

	@JsonProperty("OrderStatus")
	private StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados;

	public StatusPedidosCadastradosEcommerceTrayCommerce getStatusCadastrados() {
		return statusCadastrados;
	}

	public void setStatusCadastrados(StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados) {
		this.statusCadastrados = statusCadastrados;
	}
}
