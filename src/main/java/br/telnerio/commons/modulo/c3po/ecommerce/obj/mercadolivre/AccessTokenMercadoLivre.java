package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

import java.math.BigDecimal;

public class AccessTokenMercadoLivre {

	private Long userId;
	private String accessToken;
	private String refreshToken;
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
