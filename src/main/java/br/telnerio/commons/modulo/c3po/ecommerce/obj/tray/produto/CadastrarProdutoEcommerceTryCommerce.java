/*
 * Body for creating a product: the product fields are nested under the single key Product, as
 * {"Product":{...}}.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarProdutoEcommerceTryCommerce {

	@JsonProperty("Product")
	private ProdutoObjetoEcommerceTrayCommerce produto;

	public ProdutoObjetoEcommerceTrayCommerce getProduto() {
		return produto;
	}

	public void setProduto(ProdutoObjetoEcommerceTrayCommerce produto) {
		this.produto = produto;
	}
}
