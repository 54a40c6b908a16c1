/*
 * Body for renewing a token with OAuth 2.0: the client id and secret, the refresh token, and the
 * grant_type carried in tipo.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TokenRefreshCommerceHub2bEcommerce {

	@JsonProperty("client_id")
	private String idCliente;
	@JsonProperty("client_secret")
	private String secretClinete;
	@JsonProperty("refresh_token")
	private String tokenRefresh;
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

	public String getTokenRefresh() {
		return tokenRefresh;
	}

	public void setTokenRefresh(String tokenRefresh) {
		this.tokenRefresh = tokenRefresh;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
