/*
 * Carries only an attributes array for a product update.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizaProdutoAtributoEcommerceWooCommerce {

	/**
	 * Raw List, so any element type compiles; Jackson writes each element by its own runtime class
	 * mapping.
	 */
	@JsonProperty("attributes")
	private List listaAtributosEcommerceWooCommerce;

	public List getListaAtributosEcommerceWooCommerce() {
		return listaAtributosEcommerceWooCommerce;
	}

	public void setListaAtributosEcommerceWooCommerce(List listaAtributosEcommerceWooCommerce) {
		this.listaAtributosEcommerceWooCommerce = listaAtributosEcommerceWooCommerce;
	}
}
