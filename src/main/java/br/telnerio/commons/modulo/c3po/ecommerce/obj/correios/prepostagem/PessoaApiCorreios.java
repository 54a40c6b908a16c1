/*
 * Describes a sender or recipient for a pre-posting: name, e-mail, landline and mobile numbers,
 * CPF or CNPJ, and an address.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;

public class PessoaApiCorreios {

	private String nome;
	private String email;
	/**
	 * Area code and number are held apart for both landline and mobile, so a full number has to be
	 * split before it is set; for example, (11) 5555-1234 gives dddTelefone 11 and telefone
	 * 55551234.
	 */
	private String dddTelefone;
	private String telefone;
	private String dddCelular;
	private String celular;
	/**
	 * One field covers both CPF and CNPJ, and nothing here tells them apart.
	 */
	private String cpfCnpj;
	/**
	 * Starts null until an EnderecoApiCorreios is set.
	 */
	private EnderecoApiCorreios endereco;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDddTelefone() {
		return dddTelefone;
	}

	public void setDddTelefone(String dddTelefone) {
		this.dddTelefone = dddTelefone;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getDddCelular() {
		return dddCelular;
	}

	public void setDddCelular(String dddCelular) {
		this.dddCelular = dddCelular;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public EnderecoApiCorreios getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoApiCorreios endereco) {
		this.endereco = endereco;
	}
}
