/*
 * Carries the access and refresh tokens from a JSON token response, with @JsonProperty binding the
 * access_token and refresh_token keys to the Portuguese-named fields.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TokenRetornoCommerceHub2bEcommerce {

	@JsonProperty("access_token")
	private String tokenAcesso;
	@JsonProperty("refresh_token")
	private String tokenRefresh;

	public String getTokenAcesso() {
		return tokenAcesso;
	}

	public void setTokenAcesso(String tokenAcesso) {
		this.tokenAcesso = tokenAcesso;
	}

	public String getTokenRefresh() {
		return tokenRefresh;
	}

	public void setTokenRefresh(String tokenRefresh) {
		this.tokenRefresh = tokenRefresh;
	}
}
