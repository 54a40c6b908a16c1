/*
 * Top of the registered-status listing, shaped as
 * {"OrderStatuses":[{"OrderStatus":{"status":...,"id":...}}]}. Each list item is a wrapper, so a
 * status is reached through getStatusCadastrados(); the list is null when the key is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce {

	@JsonProperty("OrderStatuses")
	private List<ConsultaStatusPedidosCadastradosEcommerceTrayCommerce> statusPedidos;

	public List<ConsultaStatusPedidosCadastradosEcommerceTrayCommerce> getStatusPedidos() {
		return statusPedidos;
	}

	public void setStatusPedidos(List<ConsultaStatusPedidosCadastradosEcommerceTrayCommerce> statusPedidos) {
		this.statusPedidos = statusPedidos;
	}
}
