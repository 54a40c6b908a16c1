/*
 * One URL entry of a full order, with the single key "pagamento" matching the Java name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

public class UrlsPedidoCompletoEcommerceTrayCommerce {

	private String pagamento;

	public String getPagamento() {
		return pagamento;
	}

	public void setPagamento(String pagamento) {
		this.pagamento = pagamento;
	}
}
