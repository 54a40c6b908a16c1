/*
 * Wraps a category to be created under the JSON key "Category", so the written body nests the
 * category object one level down.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarCategoriaPrincipalTrayEcommerce {

	@JsonProperty("Category")
	private CadastrarCategoriaTrayCommerce categoria;

	public CadastrarCategoriaTrayCommerce getCategoria() {
		return categoria;
	}

	public void setCategoria(CadastrarCategoriaTrayCommerce categoria) {
		this.categoria = categoria;
	}
}
