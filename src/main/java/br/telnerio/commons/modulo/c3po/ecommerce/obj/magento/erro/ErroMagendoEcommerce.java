/*
 * Maps the message field of a Magento error body into mensagem, which is null when the body has no
 * message.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.erro;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErroMagendoEcommerce {

	@JsonProperty("message")
	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
