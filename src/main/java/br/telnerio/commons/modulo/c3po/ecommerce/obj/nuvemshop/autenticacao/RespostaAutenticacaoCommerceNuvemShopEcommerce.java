/*
 * Receives the authentication reply. The user_id and access_token keys are renamed into local
 * fields, while idLoja has no annotation and binds under its own name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespostaAutenticacaoCommerceNuvemShopEcommerce {

	/**
	 * Not mapped from any platform key, so it stays null unless a key named idLoja arrives or a
	 * caller sets it.
	 */
	private String idLoja;
	@JsonProperty("user_id")
	private String idUsuario;
	@JsonProperty("access_token")
	private String token;

	public String getIdLoja() {
		return idLoja;
	}

	public void setIdLoja(String idLoja) {
		this.idLoja = idLoja;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
