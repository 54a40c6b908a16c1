/*
 * Body of an OAuth 2.0 token request. It maps client id, client secret, username, password, scope
 * and grant_type onto Portuguese fields, and each getter returns its value unchanged.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TokenAcessoCommerceHub2bEcommerce {

	@JsonProperty("client_id")
	private String idCliente;
	@JsonProperty("client_secret")
	private String secretClinete;
	@JsonProperty("username")
	private String usuario;
	@JsonProperty("password")
	private String senha;
	@JsonProperty("scope")
	private String scopo;
	@JsonProperty("grant_type")
	private String tipo;

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getSecretClinete() {
		return secretClinete;
	}

	public void setSecretClinete(String secretClinete) {
		this.secretClinete = secretClinete;
	}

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

	public String getScopo() {
		return scopo;
	}

	public void setScopo(String scopo) {
		this.scopo = scopo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
