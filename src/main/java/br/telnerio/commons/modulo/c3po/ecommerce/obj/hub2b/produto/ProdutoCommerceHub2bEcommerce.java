/*
 * Base product fields (sku, stock and sale price) that AtualizarProdutoCommerceHub2bEcommerce
 * inherits.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

import java.math.BigDecimal;

public class ProdutoCommerceHub2bEcommerce {

	private String sku;
	/**
	 * Stock and price are BigDecimal and stay null until set.
	 */
	private BigDecimal estoque;
	private BigDecimal precoVenda;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}
}
