/*
 * Carries a stock quantity ("qty") as a BigDecimal, which keeps fractional quantities exact, and
 * an "is_in_stock" flag.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EstoqueProdutoMagentoEcommerce {

	@JsonProperty("qty")
	private BigDecimal quantidade;
	/**
	 * Primitive boolean, so when left unset it is written as false.
	 */
	@JsonProperty("is_in_stock")
	private boolean estoque;

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public boolean isEstoque() {
		return estoque;
	}

	public void setEstoque(boolean estoque) {
		this.estoque = estoque;
	}
}
