/*
 * Top of a simple order listing, shaped as {"Orders":[{"Order":{"id":...}}]}. Each element is a
 * wrapper, so an id is read through getListaPedido().get(i).getPedidoSimples().getId().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaListaPedidoSimplesEcommerceTrayCommerce {

	@JsonProperty("Orders")
	private List<ConsultaPedidosSimplesEcommerceTrayCommerce> listaPedido;

	public List<ConsultaPedidosSimplesEcommerceTrayCommerce> getListaPedido() {
		return listaPedido;
	}

	public void setListaPedido(List<ConsultaPedidosSimplesEcommerceTrayCommerce> listaPedido) {
		this.listaPedido = listaPedido;
	}
}
