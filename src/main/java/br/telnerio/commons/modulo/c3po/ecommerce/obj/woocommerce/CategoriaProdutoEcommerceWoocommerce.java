/*
 * Category reference carrying only the id, used as the element type of the categories list when
 * creating a product.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoriaProdutoEcommerceWoocommerce {

	@JsonProperty("id")
	private Long idCategoria;

	public Long getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(Long idCategoria) {
		this.idCategoria = idCategoria;
	}
}
