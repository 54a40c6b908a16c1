/*
 * Reads the customer attached to a NuvemShop order. The id, identification, name and phone keys
 * are renamed into local fields, and email binds under its own name. The default_address key nests
 * a full EnderecoPedidoCommerceNuvemShopEcommerce, so address fields are reached through
 * getEnderecoPadrao.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.EnderecoPedidoCommerceNuvemShopEcommerce;

public class ClientePedidoCommerceNuvemShopEcommerce {

	@JsonProperty("id")
	private Long idCliente;
	/**
	 * Read from the identification key as text, so any formatting characters in it are kept as
	 * sent.
	 */
	@JsonProperty("identification")
	private String identificador;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("phone")
	private String telefone;
	/**
	 * Null when the payload has no default_address, so check it before calling its getters.
	 */
	@JsonProperty("default_address")
	private EnderecoPedidoCommerceNuvemShopEcommerce enderecoPadrao;
	private String email;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public EnderecoPedidoCommerceNuvemShopEcommerce getEnderecoPadrao() {
		return enderecoPadrao;
	}

	public void setEnderecoPadrao(EnderecoPedidoCommerceNuvemShopEcommerce enderecoPadrao) {
		this.enderecoPadrao = enderecoPadrao;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
