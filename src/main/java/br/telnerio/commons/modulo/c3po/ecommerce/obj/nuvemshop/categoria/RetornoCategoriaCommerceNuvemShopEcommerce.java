/*
 * Describes a category as NuvemShop returns it. Name, handle and seo_title are each nested objects
 * read through ValorCategoriaCommerceNuvemShopEcommerce, so their text sits one level down under
 * pt, and parent is a plain numeric id.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetornoCategoriaCommerceNuvemShopEcommerce {

	@JsonProperty("name")
	private ValorCategoriaCommerceNuvemShopEcommerce nome;
	private ValorCategoriaCommerceNuvemShopEcommerce handle;
	@JsonProperty("seo_title")
	private ValorCategoriaCommerceNuvemShopEcommerce seoTitle;
	/**
	 * Long rather than long, so a missing or null parent stays null instead of becoming 0.
	 */
	private Long parent;

	public ValorCategoriaCommerceNuvemShopEcommerce getNome() {
		return nome;
	}

	public void setNome(ValorCategoriaCommerceNuvemShopEcommerce nome) {
		this.nome = nome;
	}

	public ValorCategoriaCommerceNuvemShopEcommerce getHandle() {
		return handle;
	}

	public void setHandle(ValorCategoriaCommerceNuvemShopEcommerce handle) {
		this.handle = handle;
	}

	public ValorCategoriaCommerceNuvemShopEcommerce getSeoTitle() {
		return seoTitle;
	}

	public void setSeoTitle(ValorCategoriaCommerceNuvemShopEcommerce seoTitle) {
		this.seoTitle = seoTitle;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
}
