/*
 * Wraps one AtributoProdutoMagentoEcommerce under the JSON key "attribute", giving the envelope
 * that Jackson maps to and from for a single attribute payload.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastroAtributoPrincipalProdutoMagentoEcommerce {

	@JsonProperty("attribute")
	private AtributoProdutoMagentoEcommerce atributoPrincipal;

	public AtributoProdutoMagentoEcommerce getAtributoPrincipal() {
		return atributoPrincipal;
	}

	public void setAtributoPrincipal(AtributoProdutoMagentoEcommerce atributoPrincipal) {
		this.atributoPrincipal = atributoPrincipal;
	}
}
