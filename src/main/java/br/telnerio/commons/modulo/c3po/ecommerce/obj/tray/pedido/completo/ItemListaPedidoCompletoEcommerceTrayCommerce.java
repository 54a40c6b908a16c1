/*
 * Wrapper for one ProductsSold element of a full order; the item sits under the key ProductsSold
 * again, so the same key names both the array and each inner object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemListaPedidoCompletoEcommerceTrayCommerce {

	@JsonProperty("ProductsSold")
	private ItemPedidoCompletoEcommerceTrayCommerce itemPedido;

	public ItemPedidoCompletoEcommerceTrayCommerce getItemPedido() {
		return itemPedido;
	}

	public void setItemPedido(ItemPedidoCompletoEcommerceTrayCommerce itemPedido) {
		this.itemPedido = itemPedido;
	}
}
