/*
 * Customer record as it appears nested inside a full order: name, tax ids, phones, email, one flat
 * address, and a list of further addresses. The flat address fields and each entry of
 * listaEnderecoCliente carry the same kinds of data under separate JSON keys, and nothing here
 * keeps them in step.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteEcommerceTrayCommerce {

	/**
	 * Has no JsonProperty, so Jackson takes the key from getCnpjCpf/setCnpjCpf, which gives
	 * "cnpjCpf", not a snake_case key like most fields here.
	 */
	private String cnpjCpf;
	@JsonProperty("name")
	private String nome;
	/**
	 * Kept as a String, so leading zeros and any punctuation survive exactly as received.
	 */
	@JsonProperty("state_inscription")
	private String incricaoEstadual;
	@JsonProperty("phone")
	private String telefone;
	@JsonProperty("cellphone")
	private String celular;
	@JsonProperty("address")
	private String endereco;
	@JsonProperty("neighborhood")
	private String bairro;
	@JsonProperty("number")
	private String numero;
	@JsonProperty("complement")
	private String complemento;
	/**
	 * zip_code is a String as well, so a value that starts with 0 keeps that digit, which a number
	 * type would drop.
	 */
	@JsonProperty("zip_code")
	private String cep;
	@JsonProperty("state")
	private String estado;
	@JsonProperty("city")
	private String cidade;
	/**
	 * Also unannotated, so its key is "email", the same as the Java name.
	 */
	private String email;
	/**
	 * Each list element is a one-key wrapper, giving the shape
	 * {"CustomerAddresses":[{"CustomerAddress":{...}}]}, so an address is reached by
	 * getListaEnderecoCliente().get(i).getEnderecoCliente(). No default is assigned, so the list
	 * is null, not empty, when the key is absent.
	 */
	@JsonProperty("CustomerAddresses")
	private List<EnderecoClienteListaEcommerceTrayCommerce> listaEnderecoCliente;

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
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

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<EnderecoClienteListaEcommerceTrayCommerce> getListaEnderecoCliente() {
		return listaEnderecoCliente;
	}

	public void setListaEnderecoCliente(List<EnderecoClienteListaEcommerceTrayCommerce> listaEnderecoCliente) {
		this.listaEnderecoCliente = listaEnderecoCliente;
	}
}
