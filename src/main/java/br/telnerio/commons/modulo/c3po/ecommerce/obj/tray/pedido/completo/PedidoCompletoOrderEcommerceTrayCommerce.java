package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;

public class PedidoCompletoOrderEcommerceTrayCommerce implements PedidoEcommerce {

	private PedidoCompletoEcommerceTrayCommerce pedidoCompleto;

	public PedidoCompletoEcommerceTrayCommerce getPedidoCompleto() {
		return pedidoCompleto;
	}

	public void setPedidoCompleto(PedidoCompletoEcommerceTrayCommerce pedidoCompleto) {
		this.pedidoCompleto = pedidoCompleto;
	}
}
