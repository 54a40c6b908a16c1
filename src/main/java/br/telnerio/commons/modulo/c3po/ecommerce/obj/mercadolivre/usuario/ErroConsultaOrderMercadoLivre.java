/*
 * Maps an error reply: message and error become mensagem and erro, and cause keeps whatever JSON
 * shape it arrives in.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErroConsultaOrderMercadoLivre {

	/**
	 * Typed as Object, so Jackson fills it with a List for an array, a Map for an object, a
	 * String, or null.
	 */
	@JsonProperty("cause")
	private Object causa;
	@JsonProperty("message")
	private String mensagem;
	@JsonProperty("error")
	private String erro;

	public Object getCausa() {
		return causa;
	}

	public void setCausa(Object causa) {
		this.causa = causa;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}
}
