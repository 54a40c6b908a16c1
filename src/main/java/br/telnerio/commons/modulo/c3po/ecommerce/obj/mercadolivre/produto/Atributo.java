/*
 * Listing attribute as an id plus a value, keyed in JSON by value_name and value_id.
 * ProdutoMercadoLivre and ProdutoVariacaoMercadoLivre keep lists of it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Atributo {

	private String id;
	@JsonProperty("value_name")
	private String valueName;
	/**
	 * The property is named valueID, but the annotation fixes the JSON key as value_id.
	 */
	@JsonProperty("value_id")
	private String valueID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public String getValueID() {
		return valueID;
	}

	public void setValueID(String valueID) {
		this.valueID = valueID;
	}
}
