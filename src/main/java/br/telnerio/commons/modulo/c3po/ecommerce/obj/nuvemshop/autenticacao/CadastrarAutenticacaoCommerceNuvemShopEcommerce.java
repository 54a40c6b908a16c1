/*
 * Builds the token request body for NuvemShop authentication, mapping each field to the snake_case
 * key the request needs: client_id, client_secret, code and grant_type.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarAutenticacaoCommerceNuvemShopEcommerce {

	/**
	 * Primitive int, so an unset id is serialized as 0 rather than left out.
	 */
	@JsonProperty("client_id")
	private int clientId;
	@JsonProperty("client_secret")
	private String clienteSecret;
	@JsonProperty("code")
	private String codigo;
	@JsonProperty("grant_type")
	private String tipo;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getClienteSecret() {
		return clienteSecret;
	}

	public void setClienteSecret(String clienteSecret) {
		this.clienteSecret = clienteSecret;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
