/*
 * Wraps one category under the JSON key "Category"; it is the element type of the Categories list
 * in a query response.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaCategoryTrayCommerce {

	@JsonProperty("Category")
	private ConsultaCategoriaTrayCommerce categoria;

	public ConsultaCategoriaTrayCommerce getCategoria() {
		return categoria;
	}

	public void setCategoria(ConsultaCategoriaTrayCommerce categoria) {
		this.categoria = categoria;
	}
}
