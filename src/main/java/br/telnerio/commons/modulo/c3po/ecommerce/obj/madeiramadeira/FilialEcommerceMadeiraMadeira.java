/*
 * Describes one branch with nine String fields: CNPJ, state, state registration, name, phone and
 * the address parts. It shares the address fields of ClienteEcommerceMadeiraMadeira, but it has
 * cnpj instead of cpfcnpj and no ibge field, so copying data between the two cannot carry an IBGE
 * code.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class FilialEcommerceMadeiraMadeira {

	private String cnpj;
	private String uf;
	/**
	 * Uses the same incricaoEstadual spelling as the customer and carrier classes, so the bean
	 * property takes that exact name.
	 */
	private String incricaoEstadual;
	private String nome;
	private String telefone;
	private String endereco;
	private String cep;
	private String bairro;
	private String cidade;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getIncricaoEstadual() {
		return incricaoEstadual;
	}

	public void setIncricaoEstadual(String incricaoEstadual) {
		this.incricaoEstadual = incricaoEstadual;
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

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
}
