package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

public class TokenRefreshCommerceHub2bEcommerce {

	private String idCliente;
	private String secretClinete;
	private String tokenRefresh;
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
