/*
 * One customer address as found inside a CustomerAddress wrapper. Every field is a String mapped
 * to a snake_case key, so codes and flags pass through with no conversion or validation.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EnderecoClienteEcommerceTrayCommerce {

	/**
	 * active and type are text, so comparing them with the address enums means String equality
	 * against their getId() values, not an enum comparison.
	 */
	@JsonProperty("active")
	private String ativo;
	@JsonProperty("type")
	private String tipo;
	@JsonProperty("state")
	private String estado;
	@JsonProperty("city")
	private String cidade;
	@JsonProperty("zip_code")
	private String cep;
	@JsonProperty("neighborhood")
	private String bairro;
	@JsonProperty("address")
	private String endereco;
	@JsonProperty("complement")
	private String complemento;
	@JsonProperty("number")
	private String numero;
	/**
	 * Stored per address, apart from the customer's own nome field.
	 */
	@JsonProperty("recipient")
	private String recebedor;

	public String getAtivo() {
		return ativo;
	}

	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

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

	public String getRecebedor() {
		return recebedor;
	}

	public void setRecebedor(String recebedor) {
		this.recebedor = recebedor;
	}
}
