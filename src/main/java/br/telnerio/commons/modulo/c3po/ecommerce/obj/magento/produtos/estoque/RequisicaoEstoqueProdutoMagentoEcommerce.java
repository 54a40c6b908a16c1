/*
 * Wraps an EstoqueProdutoMagentoEcommerce under the JSON key "stockItem", the envelope shape for a
 * stock payload.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequisicaoEstoqueProdutoMagentoEcommerce {

	@JsonProperty("stockItem")
	private EstoqueProdutoMagentoEcommerce estoque;

	public EstoqueProdutoMagentoEcommerce getEstoque() {
		return estoque;
	}

	public void setEstoque(EstoqueProdutoMagentoEcommerce estoque) {
		this.estoque = estoque;
	}
}
