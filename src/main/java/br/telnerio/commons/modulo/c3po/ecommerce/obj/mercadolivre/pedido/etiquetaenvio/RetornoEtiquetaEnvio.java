/*
 * Carries a single message string as the result handed back to its caller.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.etiquetaenvio;

public class RetornoEtiquetaEnvio {

	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
