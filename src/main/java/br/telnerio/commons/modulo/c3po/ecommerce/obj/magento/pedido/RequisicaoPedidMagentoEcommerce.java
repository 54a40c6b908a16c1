/*
 * Maps a Magento order search result: its items array becomes listaPedidos, a list of
 * PedidoMagentoEcommerce that is null when unset.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoPedidMagentoEcommerce {

	@JsonProperty("items")
	private List<PedidoMagentoEcommerce> listaPedidos;

	public List<PedidoMagentoEcommerce> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidoMagentoEcommerce> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}
}
