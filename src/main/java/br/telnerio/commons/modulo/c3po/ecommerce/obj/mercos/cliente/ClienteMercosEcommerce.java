/*
 * Maps one client record into Java: JsonProperty renames the snake_case keys onto camel-case
 * fields, while keys that already match, such as rua, cidade or suframa, bind by field name.
 * Phones and emails arrive as lists of ClienteTelefonesMercosEcommerce and
 * ClienteEmailMercosEcommerce, the same holder types EnviarClienteMercosEcommerce uses, so the
 * lists can be passed across as they are. The class does no checks or conversion; every getter
 * returns what Jackson stored.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteMercosEcommerce {

	/**
	 * Long rather than long, so a record without id stays null instead of reading as zero.
	 */
	@JsonProperty("id")
	private Long idClienteCommerce;
	/**
	 * The cnpj key feeds cpfCnpj, kept as a String so leading zeros and any punctuation in the
	 * document number survive.
	 */
	@JsonProperty("cnpj")
	private String cpfCnpj;
	private String estado;
	/**
	 * Jackson uses the annotated key, so renaming this field or its getter changes the Java API
	 * but not the JSON it reads.
	 */
	@JsonProperty("nome_fantasia")
	private String nomeFatasia;
	@JsonProperty("razao_social")
	private String razaoSocial;
	@JsonProperty("inscricao_estadual")
	private String incricaEstadual;
	/**
	 * Stays null, not empty, when the telefones key is absent; callers looping over it must check
	 * first.
	 */
	@JsonProperty("telefones")
	private List<ClienteTelefonesMercosEcommerce> listaTelefones;
	private String complemento;
	private String rua;
	private String numero;
	private String bairro;
	private String cep;
	private String cidade;
	@JsonProperty("emails")
	private List<ClienteEmailMercosEcommerce> listaEmail;
	/**
	 * Primitive boolean, so a missing excluido key reads as false.
	 */
	private boolean excluido;
	/**
	 * Kept as the raw string; no date parsing happens here.
	 */
	@JsonProperty("ultima_alteracao")
	private String ultimaAlteracao;
	private String suframa;

	public Long getIdClienteCommerce() {
		return idClienteCommerce;
	}

	public void setIdClienteCommerce(Long idClienteCommerce) {
		this.idClienteCommerce = idClienteCommerce;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getNomeFatasia() {
		return nomeFatasia;
	}

	public void setNomeFatasia(String nomeFatasia) {
		this.nomeFatasia = nomeFatasia;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getIncricaEstadual() {
		return incricaEstadual;
	}

	public void setIncricaEstadual(String incricaEstadual) {
		this.incricaEstadual = incricaEstadual;
	}

	public List<ClienteTelefonesMercosEcommerce> getListaTelefones() {
		return listaTelefones;
	}

	public void setListaTelefones(List<ClienteTelefonesMercosEcommerce> listaTelefones) {
		this.listaTelefones = listaTelefones;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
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

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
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

	public List<ClienteEmailMercosEcommerce> getListaEmail() {
		return listaEmail;
	}

	public void setListaEmail(List<ClienteEmailMercosEcommerce> listaEmail) {
		this.listaEmail = listaEmail;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}
}
