package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;

public class PedidoCompletoOrderEcommerceTrayCommerce implements PedidoEcommerce {

	private PedidoEcommerce pedidoCompleto;

	public PedidoEcommerce getPedidoCompleto() {
		return pedidoCompleto;
	}

	public void setPedidoCompleto(PedidoEcommerce pedidoCompleto) {
		this.pedidoCompleto = pedidoCompleto;
	}
}
