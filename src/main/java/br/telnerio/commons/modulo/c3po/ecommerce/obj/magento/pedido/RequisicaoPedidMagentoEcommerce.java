package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;

public class RequisicaoPedidMagentoEcommerce {

	private List<PedidoMagentoEcommerce> listaPedidos;

	public List<PedidoMagentoEcommerce> getListaPedidos() {
		return listaPedidos;
	}

	public void setListaPedidos(List<PedidoMagentoEcommerce> listaPedidos) {
		this.listaPedidos = listaPedidos;
	}
}
