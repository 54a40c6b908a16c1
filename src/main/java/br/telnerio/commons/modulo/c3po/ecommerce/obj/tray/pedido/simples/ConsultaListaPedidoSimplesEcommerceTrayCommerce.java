package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

import java.util.List;

public class ConsultaListaPedidoSimplesEcommerceTrayCommerce {

	private List<ConsultaPedidosSimplesEcommerceTrayCommerce> listaPedido;

	public List<ConsultaPedidosSimplesEcommerceTrayCommerce> getListaPedido() {
		return listaPedido;
	}

	public void setListaPedido(List<ConsultaPedidosSimplesEcommerceTrayCommerce> listaPedido) {
		this.listaPedido = listaPedido;
	}
}
