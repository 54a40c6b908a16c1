/*
 * Represents a category read back from NuvemShop. The id key fills idCategoria, and the name key
 * holds a nested object whose pt key carries the text, read through
 * ValorCategoriaCommerceNuvemShopEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoriaCommerceNovemShopEcommerce {

	@JsonProperty("name")
	private ValorCategoriaCommerceNuvemShopEcommerce nome;
	@JsonProperty("id")
	private Long idCategoria;

	public ValorCategoriaCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorCategoriaCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}
}
