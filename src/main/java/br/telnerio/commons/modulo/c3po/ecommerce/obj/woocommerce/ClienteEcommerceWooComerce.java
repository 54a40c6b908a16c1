/*
 * Person and address data read from keys such as state, city, postcode and first_name, with the
 * tax ids cpf and cnpj kept under their bean names. Two getters compute their result instead of
 * returning the field: getNome falls back to the joined first and last names, and isValido accepts
 * either the stored flag or a complete address. Since Jackson serializes through getters, a
 * written object carries these computed values.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.util.stream.Stream;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteEcommerceWooComerce {

	@JsonProperty("state")
	private String uf;
	@JsonProperty("city")
	private String cidade;
	@JsonProperty("postcode")
	private String cep;
	@JsonProperty("neighborhood")
	private String bairro;
	@JsonProperty("address_1")
	private String endereco;
	@JsonProperty("address_2")
	private String complemento;
	@JsonProperty("number")
	private String numero;
	private String cnpj;
	private String cpf;
	@JsonProperty("persontype")
	private String tipoCliente;
	/**
	 * nome has no annotation, so it maps to the key nome, unlike first_name and last_name.
	 */
	private String nome;
	@JsonProperty("company")
	private String rasaoSocial;
	@JsonProperty("ie")
	private String incricaoEstadual;
	@JsonProperty("phone")
	private String telefone;
	@JsonProperty("cellphone")
	private String celular;
	private String email;
	@JsonProperty("country")
	private String pais;
	private boolean valido;
	@JsonProperty("first_name")
	private String nomeInicial;
	@JsonProperty("last_name")
	private String nomeFinal;
	private String rg;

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

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	/**
	 * A null or blank nome triggers the fallback: nulls become empty text, the two names are
	 * joined with a space and trimmed. Example: nomeInicial "Ana" and nomeFinal null give "Ana";
	 * both null give "", never null.
	 */
	public String getNome() {
		if (nome == null || nome.trim().isEmpty()) {
			return ((nomeInicial == null ? "" : nomeInicial) + " " + (nomeFinal == null ? "" : nomeFinal)).trim();
		}
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getRasaoSocial() {
		return rasaoSocial;
	}

	public void setRasaoSocial(String rasaoSocial) {
		this.rasaoSocial = rasaoSocial;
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

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public boolean isValido() {
		// True when the flag is set, or when endereco, cidade, uf and cep are all non-blank;
		// complemento, numero and bairro are not checked. Example: flag false and cep "  " gives
		// false.
		return valido || Stream.of(endereco, cidade, uf, cep).allMatch(campo -> campo != null && !campo.trim().isEmpty());
	}

	/**
	 * Sets only the stored flag, which once true makes isValido true regardless of the address
	 * fields; an object written with a computed true and read back gets that flag.
	 */
	public void setValido(boolean valido) {
		this.valido = valido;
	}

	public String getNomeInicial() {
		return nomeInicial;
	}

	public void setNomeInicial(String nomeInicial) {
		this.nomeInicial = nomeInicial;
	}

	public String getNomeFinal() {
		return nomeFinal;
	}

	public void setNomeFinal(String nomeFinal) {
		this.nomeFinal = nomeFinal;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}
}
