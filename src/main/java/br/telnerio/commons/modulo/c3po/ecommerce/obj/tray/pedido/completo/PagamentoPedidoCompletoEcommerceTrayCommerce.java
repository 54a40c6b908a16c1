/*
 * Payment details of one order payment; the only field, metodoPagamento, is unannotated and so
 * maps to the key "metodoPagamento".
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

public class PagamentoPedidoCompletoEcommerceTrayCommerce {

	private String metodoPagamento;

	public String getMetodoPagamento() {
		return metodoPagamento;
	}

	public void setMetodoPagamento(String metodoPagamento) {
		this.metodoPagamento = metodoPagamento;
	}
}
