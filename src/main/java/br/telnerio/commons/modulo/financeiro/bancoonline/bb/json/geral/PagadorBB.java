/*
 * Holds the payer's identification, address and contact data for JSON binding, as one registration
 * type code plus free-text fields that pass through the accessors unchanged.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral;

public class PagadorBB {

	/**
	 * As a primitive int, this is 0 when it is never set, not null, so an absent type cannot be
	 * told apart from a real 0.
	 */
	private int tipoInscricao;
	/**
	 * Kept as a String, so leading zeros in the registration number survive, which a numeric field
	 * would drop.
	 */
	private String numeroInscricao;
	private String nome;
	private String endereco;
	/**
	 * A String as well, so a postal code that starts with zero keeps all its digits.
	 */
	private String cep;
	private String cidade;
	private String bairro;
	private String uf;
	private String telefone;
	private String email;

	public int getTipoInscricao() {
		return tipoInscricao;
	}

	public void setTipoInscricao(int tipoInscricao) {
		this.tipoInscricao = tipoInscricao;
	}

	public String getNumeroInscricao() {
		return numeroInscricao;
	}

	public void setNumeroInscricao(String numeroInscricao) {
		this.numeroInscricao = numeroInscricao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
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

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
