package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

public class ItemListaPedidoCompletoEcommerceTrayCommerce {

	private ItemPedidoCompletoEcommerceTrayCommerce itemPedido;

	public ItemPedidoCompletoEcommerceTrayCommerce getItemPedido() {
		return itemPedido;
	}

	public void setItemPedido(ItemPedidoCompletoEcommerceTrayCommerce itemPedido) {
		this.itemPedido = itemPedido;
	}
}
