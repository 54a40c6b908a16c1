/*
 * One error from the ecommerce API, made of a code and a message.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

/**
 * Mensagem de erro devolvida pela API do ecommerce.
 */
public class MenssageErroEcommerce {

	/**
	 * The code is a String, so non-numeric codes are kept exactly as given.
	 */
	private String codigo;
	private String mensagem;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
