/*
 * Describes one customer with ten String fields: the tax document, name, state registration,
 * phone, IBGE code and the address parts. Codes such as cpfcnpj, cep and ibge are Strings too, so
 * leading zeros survive, but nothing here checks their format or digits.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class ClienteEcommerceMadeiraMadeira {

	private String cpfcnpj;
	private String nome;
	/**
	 * The field and its accessors spell incricaoEstadual, so the bean property has exactly that
	 * name, and any name-based mapping must use the same spelling.
	 */
	private String incricaoEstadual;
	private String telefone;
	private String ibge;
	private String uf;
	private String cidade;
	private String endereco;
	private String cep;
	private String bairro;

	public String getCpfcnpj() {
		return cpfcnpj;
	}

	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getIncricaoEstadual() {
		return incricaoEstadual;
	}

	public void setIncricaoEstadual(String incricaoEstadual) {
		this.incricaoEstadual = incricaoEstadual;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getIbge() {
		return ibge;
	}

	public void setIbge(String ibge) {
		this.ibge = ibge;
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
