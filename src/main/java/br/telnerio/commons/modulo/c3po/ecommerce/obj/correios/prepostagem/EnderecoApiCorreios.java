/*
 * Address block nested inside PessoaApiCorreios: postal code, street, number, complement,
 * district, state and city.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;


public class EnderecoApiCorreios {

	/**
	 * All fields are unchecked strings, so a postal code keeps whatever digits, dashes or spaces
	 * the caller sets; formatting, if any, is the caller's job.
	 */
	private String cep;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	/**
	 * uf and cidade are separate strings, and nothing here checks that they agree.
	 */
	private String uf;
	private String cidade;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
}
