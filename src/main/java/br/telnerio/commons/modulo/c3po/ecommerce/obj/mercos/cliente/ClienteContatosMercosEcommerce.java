/*
 * Groups one contact's name with its emails and phones, reusing the same single-value holders that
 * the client classes use for their own lists.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClienteContatosMercosEcommerce {

	private String nome;
	@JsonProperty("emails")
	private List<ClienteEmailMercosEcommerce> listaEmails;
	/**
	 * Read from telefones into listaTelefone; both lists stay null when their keys are absent.
	 */
	@JsonProperty("telefones")
	private List<ClienteTelefonesMercosEcommerce> listaTelefone;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public List<ClienteEmailMercosEcommerce> getListaEmails() {
		return listaEmails;
	}

	public void setListaEmails(List<ClienteEmailMercosEcommerce> listaEmails) {
		this.listaEmails = listaEmails;
	}

	public List<ClienteTelefonesMercosEcommerce> getListaTelefone() {
		return listaTelefone;
	}

	public void setListaTelefone(List<ClienteTelefonesMercosEcommerce> listaTelefone) {
		this.listaTelefone = listaTelefone;
	}
}
