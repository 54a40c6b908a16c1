/*
 * Holds one listing type as Jackson reads it from JSON: id binds by its own name, while the name
 * and site_id keys are renamed onto nome and siteID.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TipoAnuncioMercadoLivreJSON {

	private String id;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("site_id")
	private String siteID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}
}
