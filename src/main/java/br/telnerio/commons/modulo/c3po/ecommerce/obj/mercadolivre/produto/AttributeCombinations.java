/*
 * Names one attribute value that distinguishes a variation: the attribute id and name, plus
 * value_name and value_id from JSON. ProdutoVariacaoMercadoLivre holds a list of these under
 * attribute_combinations.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AttributeCombinations {

	private String id;
	@JsonProperty("value_name")
	private String valueName;
	private String name;
	@JsonProperty("value_id")
	private String valueId;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
}
