/*
 * Wraps one CategoriaProdutoMagentoEcommerce under the JSON key "category". This is the envelope
 * used when a single category, together with any nested children, is sent or read.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoCategoriaProdutoMagentoEcommerce {

	@JsonProperty("category")
	private CategoriaProdutoMagentoEcommerce categoriaMagento;

	public CategoriaProdutoMagentoEcommerce getCategoriaMagento() {
		return categoriaMagento;
	}

	public void setCategoriaMagento(CategoriaProdutoMagentoEcommerce categoriaMagento) {
		this.categoriaMagento = categoriaMagento;
	}
}
