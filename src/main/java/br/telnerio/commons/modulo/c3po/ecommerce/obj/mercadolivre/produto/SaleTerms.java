/*
 * Binds one sale term with id, value_id and value_name; ProdutoMercadoLivre holds a list of these
 * under sale_terms. Both value keys are mapped explicitly, so either form of the value may be
 * filled and the other left null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Termo de venda do anuncio no Mercado Livre (sale_terms): id do termo e o valor (value_id/value_name), como a garantia. */
public class SaleTerms {

	private String id;
	@JsonProperty("value_id")
	private String valueId;
	@JsonProperty("value_name")
	private String valueName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
}
