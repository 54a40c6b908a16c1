/*
 * Holds the token pair read from a token response: an access token and a refresh token, each with
 * its own expiry time. The getters and setters only store and return values, so any expiry check
 * or token refresh happens in the caller.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

public class RespostaTokenChavesDeAcessoEcommerceTrayCommerce {

	/**
	 * Parsed and written with the pattern yyyy-MM-dd HH:mm:ss, which uses a space rather than a T,
	 * a 24-hour clock, seconds and no zone or offset, so the value is a local time with no zone
	 * attached.
	 */
	@JsonProperty("date_expiration_refresh_token")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime dataExpiracaoTokenRefresh;
	/**
	 * Both tokens are kept as plain Strings exactly as received.
	 */
	@JsonProperty("refresh_token")
	private String tokenRefresh;
	@JsonProperty("access_token")
	private String tokenAcesso;
	/**
	 * Uses the same pattern as the refresh expiry, so both expiry times must arrive in the same
	 * text form.
	 */
	@JsonProperty("date_expiration_access_token")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime dataExpiracaoTokenAcesso;

	public LocalDateTime getDataExpiracaoTokenRefresh() {
		return dataExpiracaoTokenRefresh;
	}

	public void setDataExpiracaoTokenRefresh(LocalDateTime dataExpiracaoTokenRefresh) {
		this.dataExpiracaoTokenRefresh = dataExpiracaoTokenRefresh;
	}

	public String getTokenRefresh() {
		return tokenRefresh;
	}

	public void setTokenRefresh(String tokenRefresh) {
		this.tokenRefresh = tokenRefresh;
	}

	public String getTokenAcesso() {
		return tokenAcesso;
	}

	public void setTokenAcesso(String tokenAcesso) {
		this.tokenAcesso = tokenAcesso;
	}

	public LocalDateTime getDataExpiracaoTokenAcesso() {
		return dataExpiracaoTokenAcesso;
	}

	public void setDataExpiracaoTokenAcesso(LocalDateTime dataExpiracaoTokenAcesso) {
		this.dataExpiracaoTokenAcesso = dataExpiracaoTokenAcesso;
	}
}
