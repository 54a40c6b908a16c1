package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

public class TokenRetornoCommerceHub2bEcommerce {

	private String tokenAcesso;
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
