/*
 * Holds the fields for a client payload that Jackson writes to JSON with snake_case keys for
 * identity, address, emails and phones, plus contacts, extra addresses, credit limits and a block
 * flag with its reason id. It uses the same key names and list element types as
 * ClienteMercosEcommerce, so a read client can be copied field by field. The class only holds
 * values; nothing here checks that a blocked client has a reason or that available credit stays
 * within the total.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EnviarClienteMercosEcommerce {

	@JsonProperty("razao_social")
	private String razaoSocial;
	@JsonProperty("nome_fantasia")
	private String nomeFatasia;
	/**
	 * Written under the tipo key; the value is passed through as given, with no check against a
	 * fixed set.
	 */
	@JsonProperty("tipo")
	private String tipoCliente;
	/**
	 * The cnpj key carries cpfCnpj as a String, so leading zeros survive.
	 */
	@JsonProperty("cnpj")
	private String cpfCnpj;
	@JsonProperty("inscricao_estadual")
	private String incricaEstadual;
	/**
	 * These keys bind by their own names; the street goes out as rua, matching the key
	 * ClienteMercosEcommerce reads.
	 */
	private String suframa;
	private String rua;
	private String numero;
	private String complemento;
	private String cep;
	private String bairro;
	private String cidade;
	private String estado;
	/**
	 * Element types match the lists in ClienteMercosEcommerce, so a read client's lists can be set
	 * here directly.
	 */
	@JsonProperty("emails")
	private List<ClienteEmailMercosEcommerce> listaEmail;
	@JsonProperty("telefones")
	private List<ClienteTelefonesMercosEcommerce> listaTelefones;
	/**
	 * Written under contatos; each ClienteContatosMercosEcommerce carries its own name, emails and
	 * phones.
	 */
	@JsonProperty("contatos")
	private List<ClienteContatosMercosEcommerce> listaContados;
	/**
	 * Declared as a raw List, so the compiler accepts any element type; Jackson writes each
	 * element by its runtime class, and reading would produce maps.
	 */
	@JsonProperty("enderecos_adicionais")
	private List listaEnderecosAdicionais;
	/**
	 * No JsonProperty, so by default Jackson writes these under their camel-case names, unlike the
	 * snake_case keys above.
	 */
	private BigDecimal limiteCreditoTotal;
	private BigDecimal limiteCreditoDisponivel;
	/**
	 * Primitive boolean, so by default it is always written, as false when never set.
	 */
	private boolean bloqueado;
	/**
	 * Long, so an unset reason stays null and is written as null unless the mapper drops nulls.
	 */
	private Long idMotivoBloqueio;

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getNomeFatasia() {
		return nomeFatasia;
	}

	public void setNomeFatasia(String nomeFatasia) {
		this.nomeFatasia = nomeFatasia;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getIncricaEstadual() {
		return incricaEstadual;
	}

	public void setIncricaEstadual(String incricaEstadual) {
		this.incricaEstadual = incricaEstadual;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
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

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public List<ClienteEmailMercosEcommerce> getListaEmail() {
		return listaEmail;
	}

	public void setListaEmail(List<ClienteEmailMercosEcommerce> listaEmail) {
		this.listaEmail = listaEmail;
	}

	public List<ClienteTelefonesMercosEcommerce> getListaTelefones() {
		return listaTelefones;
	}

	public void setListaTelefones(List<ClienteTelefonesMercosEcommerce> listaTelefones) {
		this.listaTelefones = listaTelefones;
	}

	public List<ClienteContatosMercosEcommerce> getListaContados() {
		return listaContados;
	}

	public void setListaContados(List<ClienteContatosMercosEcommerce> listaContados) {
		this.listaContados = listaContados;
	}

	public List getListaEnderecosAdicionais() {
		return listaEnderecosAdicionais;
	}

	public void setListaEnderecosAdicionais(List listaEnderecosAdicionais) {
		this.listaEnderecosAdicionais = listaEnderecosAdicionais;
	}

	public BigDecimal getLimiteCreditoTotal() {
		return limiteCreditoTotal;
	}

	public void setLimiteCreditoTotal(BigDecimal limiteCreditoTotal) {
		this.limiteCreditoTotal = limiteCreditoTotal;
	}

	public BigDecimal getLimiteCreditoDisponivel() {
		return limiteCreditoDisponivel;
	}

	public void setLimiteCreditoDisponivel(BigDecimal limiteCreditoDisponivel) {
		this.limiteCreditoDisponivel = limiteCreditoDisponivel;
	}

	public boolean isBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public Long getIdMotivoBloqueio() {
		return idMotivoBloqueio;
	}

	public void setIdMotivoBloqueio(Long idMotivoBloqueio) {
		this.idMotivoBloqueio = idMotivoBloqueio;
	}
}
