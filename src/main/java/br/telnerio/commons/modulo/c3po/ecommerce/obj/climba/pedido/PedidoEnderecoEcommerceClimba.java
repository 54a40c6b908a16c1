/*
 * Postal address of an order, also holding the name and phone of whoever receives it. Every field
 * is a plain string, so numbers and postal codes keep any formatting they arrive with.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoEnderecoEcommerceClimba {

	private String bairro;
	private String rua;
	/**
	 * House number as text, so values such as "S/N" or "12A" fit.
	 */
	private String numero;
	private String complemento;
	/**
	 * Postal code as a string, so leading zeros are kept.
	 */
	private String cep;
	/**
	 * State stored as given, with no check against a list of states.
	 */
	private String estado;
	private String cidade;
	/**
	 * Phone of the receiving person, separate from the customer's phone list.
	 */
	private String telefoneRecebedor;
	/**
	 * Name of the receiving person; the field and accessor names are spelled as shown.
	 */
	private String receberdor;

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getRua() {
		return rua;
	}

	public void setRua(String rua) {
		this.rua = rua;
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

	public String getTelefoneRecebedor() {
		return telefoneRecebedor;
	}

	public void setTelefoneRecebedor(String telefoneRecebedor) {
		this.telefoneRecebedor = telefoneRecebedor;
	}

	public String getReceberdor() {
		return receberdor;
	}

	public void setReceberdor(String receberdor) {
		this.receberdor = receberdor;
	}
}
