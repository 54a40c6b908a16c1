/*
 * Customer block of an order. Jackson maps documentNumber, name, telephone and mobileNumber onto
 * the Portuguese fields and reads email under its own name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoClienteCommerceHub2bEcommerce {

	@JsonProperty("documentNumber")
	private String numeroDocumento;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("telephone")
	private String numeroTelefone;
	@JsonProperty("mobileNumber")
	private String numeroCelular;
	private String email;

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNumeroTelefone() {
		return numeroTelefone;
	}

	public void setNumeroTelefone(String numeroTelefone) {
		this.numeroTelefone = numeroTelefone;
	}

	public String getNumeroCelular() {
		return numeroCelular;
	}

	public void setNumeroCelular(String numeroCelular) {
		this.numeroCelular = numeroCelular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
