/*
 * Maps a token response: the user id, the access and refresh tokens, and "expires_in" as returned.
 * Every field is null until the JSON supplies it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class AccessTokenMercadoLivre {

	@JsonProperty("user_id")
	private Long userId;
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("refresh_token")
	private String refreshToken;
	/**
	 * Held as a BigDecimal, so callers that need a long must convert it, for example with
	 * longValueExact. An expires_in of 21600 gives 21600L, and a value with a fraction makes
	 * longValueExact throw.
	 */
	@JsonProperty("expires_in")
	private BigDecimal expiresIn;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public BigDecimal getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(BigDecimal expiresIn) {
		this.expiresIn = expiresIn;
	}
}
