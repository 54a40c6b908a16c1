package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

public class ConsultaPedidosSimplesEcommerceTrayCommerce {

	private PedidoSimplesEcommerceTrayCommerce pedidoSimples;

	public PedidoSimplesEcommerceTrayCommerce getPedidoSimples() {
		return pedidoSimples;
	}

	public void setPedidoSimples(PedidoSimplesEcommerceTrayCommerce pedidoSimples) {
		this.pedidoSimples = pedidoSimples;
	}
}
