/*
 * Describes one carrier with nine String fields: CNPJ, state registration, short and full names,
 * state, city and the address parts. Unlike the branch class it has nomeReduzido and no telefone,
 * so the two types are not interchangeable even though several field names match.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class TransportadoraEcommerceMadeiraMadeira {

	private String cnpj;
	/**
	 * Keeps the incricaoEstadual spelling used across these classes, so the bean property carries
	 * that exact name.
	 */
	private String incricaoEstadual;
	private String nomeReduzido;
	private String nome;
	private String uf;
	private String cidade;
	private String endereco;
	private String cep;
	private String bairro;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIncricaoEstadual() {
		return incricaoEstadual;
	}

	public void setIncricaoEstadual(String incricaoEstadual) {
		this.incricaoEstadual = incricaoEstadual;
	}

	public String getNomeReduzido() {
		return nomeReduzido;
	}

	public void setNomeReduzido(String nomeReduzido) {
		this.nomeReduzido = nomeReduzido;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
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
}
