/*
 * Maps an order address between NuvemShop's English keys and local field names. It is also reused
 * as the customer's default address in ClientePedidoCommerceNuvemShopEcommerce. All fields are
 * strings, so values such as zipcode and number keep any leading zeros or letters exactly as sent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EnderecoPedidoCommerceNuvemShopEcommerce {

	@JsonProperty("province")
	private String estado;
	@JsonProperty("city")
	private String cidade;
	@JsonProperty("zipcode")
	private String cep;
	@JsonProperty("locality")
	private String bairro;
	@JsonProperty("address")
	private String endereco;
	/**
	 * Filled from the floor key, so complemento holds whatever the platform sends as floor.
	 */
	@JsonProperty("floor")
	private String complemento;
	@JsonProperty("number")
	private String numero;
	@JsonProperty("country")
	private String pais;
	/**
	 * Read from this address object's own name key; the client object has a separate name field.
	 */
	@JsonProperty("name")
	private String nome;

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
