/*
 * Builds the credentials body for token generation by mapping usuario to "username" and senha to
 * "password". Both are plain strings with no checks.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GerarTokenMagentoEcommerce {

	@JsonProperty("username")
	private String usuario;
	@JsonProperty("password")
	private String senha;

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
