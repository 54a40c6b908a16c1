/*
 * Reads one line item of a NuvemShop order. Keys are renamed so that the line's own id and the
 * product's id land in separate fields, and sku binds under its own name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ProdutoPedidoCommerceNuvemShopEcommerce {

	@JsonProperty("price")
	private BigDecimal preco;
	private String sku;
	/**
	 * The id key here identifies the order line, while product_id below identifies the product, so
	 * the two are not interchangeable.
	 */
	@JsonProperty("id")
	private Long idItem;
	/**
	 * BigDecimal, so a fractional quantity such as 1.5 is kept exactly rather than truncated as it
	 * would be with an int.
	 */
	@JsonProperty("quantity")
	private BigDecimal quantidade;
	@JsonProperty("product_id")
	private Long idProdutoNoEcommerce;
	@JsonProperty("name")
	private String nomeProduto;

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Long getIdItem() {
		return idItem;
	}

	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public Long getIdProdutoNoEcommerce() {
		return idProdutoNoEcommerce;
	}

	public void setIdProdutoNoEcommerce(Long idProdutoNoEcommerce) {
		this.idProdutoNoEcommerce = idProdutoNoEcommerce;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}
}
