/*
 * One element of an order's listaNotas, holding only the message text, read by its Java name
 * mensagem.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

public class PedidoNotasCommerceHub2bEcommerce {

	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
