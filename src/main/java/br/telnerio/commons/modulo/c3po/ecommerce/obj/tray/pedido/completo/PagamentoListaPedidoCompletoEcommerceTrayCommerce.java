package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

public class PagamentoListaPedidoCompletoEcommerceTrayCommerce {

	private PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido;

	public PagamentoPedidoCompletoEcommerceTrayCommerce getPagamentoPedido() {
		return pagamentoPedido;
	}

	public void setPagamentoPedido(PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido) {
		this.pagamentoPedido = pagamentoPedido;
	}
}
