/*
 * Maps an error response body, reading its "message" into mensagem and its "error" text into erro,
 * both as plain strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErroMercadoLivre {

	@JsonProperty("message")
	private String mensagem;
	@JsonProperty("error")
	private String erro;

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
