/*
 * The four-argument constructor fills every field at once, while the no-argument one lets Jackson
 * create instances. Quantity is written as a JSON number, but both prices are written as JSON
 * strings.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Atualização de estoque e preço enviada ao WooCommerce.
 */
public class AtualizaEstoqueEcommerceWooCommerce {

	@JsonProperty("stock_quantity")
	private BigDecimal quantidade;
	/**
	 * Shape STRING makes Jackson write the price as text, so 19.90 goes out as "19.90" instead of
	 * 19.90.
	 */
	@JsonProperty("regular_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal preco;
	@JsonProperty("sale_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal precoPromocional;
	/**
	 * Primitive boolean, always written; an object built with the no-argument constructor sends
	 * false.
	 */
	@JsonProperty("manage_stock")
	private boolean gerenciarEstoque;

	public AtualizaEstoqueEcommerceWooCommerce() {
	}

	/**
	 * Passing null for precoPromocional leaves sale_price null, which default inclusion writes as
	 * null.
	 */
	public AtualizaEstoqueEcommerceWooCommerce(BigDecimal quantidade, BigDecimal preco, BigDecimal precoPromocional, boolean gerenciarEstoque) {
		this.quantidade = quantidade;
		this.preco = preco;
		this.precoPromocional = precoPromocional;
		this.gerenciarEstoque = gerenciarEstoque;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getPrecoPromocional() {
		return precoPromocional;
	}

	public void setPrecoPromocional(BigDecimal precoPromocional) {
		this.precoPromocional = precoPromocional;
	}

	public boolean isGerenciarEstoque() {
		return gerenciarEstoque;
	}

	public void setGerenciarEstoque(boolean gerenciarEstoque) {
		this.gerenciarEstoque = gerenciarEstoque;
	}
}
