/*
 * Wraps a product under the JSON key product, so a ProdutoMagentoEcommerce travels as the value of
 * that key.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoProdutoMagentoEcommerce {

	@JsonProperty("product")
	private ProdutoMagentoEcommerce produtoMagento;

	public ProdutoMagentoEcommerce getProdutoMagento() {
		return produtoMagento;
	}

	public void setProdutoMagento(ProdutoMagentoEcommerce produtoMagento) {
		this.produtoMagento = produtoMagento;
	}
}
