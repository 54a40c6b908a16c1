/*
 * One product line of an order: the SKU, unit price, quantity and discount, read from price,
 * quantity and discount.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoProdutoCommerceHub2bEcommerce {

	private String sku;
	@JsonProperty("price")
	private BigDecimal preco;
	@JsonProperty("quantity")
	private BigDecimal quantidade;
	@JsonProperty("discount")
	private BigDecimal desconto;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}
}
