/*
 * Holds a label reply as two strings, the returned data and a message, with nothing parsed or
 * checked here.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo;

public class ResponseEtiquetaApiCorreios {

	private String dados;
	private String mensagem;

	public String getDados() {
		return dados;
	}

	public void setDados(String dados) {
		this.dados = dados;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
