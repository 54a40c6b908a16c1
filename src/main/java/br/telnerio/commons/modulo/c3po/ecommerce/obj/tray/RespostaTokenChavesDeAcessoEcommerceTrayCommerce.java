package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

import java.time.LocalDateTime;

public class RespostaTokenChavesDeAcessoEcommerceTrayCommerce {

	private LocalDateTime dataExpiracaoTokenRefresh;
	private String tokenRefresh;
	private String tokenAcesso;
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
