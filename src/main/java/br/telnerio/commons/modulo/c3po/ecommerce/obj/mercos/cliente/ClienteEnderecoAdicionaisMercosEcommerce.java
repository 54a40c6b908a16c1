/*
 * Holds one extra address as plain strings, each matched to a JSON key of the same name since no
 * field is renamed.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;


public class ClienteEnderecoAdicionaisMercosEcommerce {

	/**
	 * Kept as a String, so a cep starting with zero keeps that leading digit.
	 */
	private String cep;
	private String estado;
	private String cidade;
	/**
	 * Street line; ClienteMercosEcommerce reads the same part from a key named rua, while this
	 * class reads endereco.
	 */
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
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

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
}
