/*
 * Jackson binds one WooCommerce order line item into this bean. Each annotated field takes the
 * JSON key named in its @JsonProperty, and the getters and setters copy values in and out with no
 * checks or conversion.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoItemEcommerceWooCommerce {

	/**
	 * product_id and sku go to separate fields, so idProduto holds the sku string and not the
	 * store's product id.
	 */
	@JsonProperty("product_id")
	private String idProdutoEcommerce;
	@JsonProperty("sku")
	private String idProduto;
	@JsonProperty("name")
	private String descricao;
	@JsonProperty("variation_id")
	private String idVariacaoProdutoEcommerce;
	/**
	 * Quantity and prices are BigDecimal, so decimal values keep their exact scale. A key absent
	 * from the JSON leaves the field null, not zero.
	 */
	@JsonProperty("quantity")
	private BigDecimal quantidade;
	@JsonProperty("price")
	private BigDecimal precoUnitario;
	@JsonProperty("total")
	private BigDecimal precoTotal;
	/**
	 * The line item's own id, distinct from product_id and variation_id.
	 */
	@JsonProperty("id")
	private String idItem;

	public String getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(String idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getIdVariacaoProdutoEcommerce() {
		return idVariacaoProdutoEcommerce;
	}

	public void setIdVariacaoProdutoEcommerce(String idVariacaoProdutoEcommerce) {
		this.idVariacaoProdutoEcommerce = idVariacaoProdutoEcommerce;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public BigDecimal getPrecoTotal() {
		return precoTotal;
	}

	public void setPrecoTotal(BigDecimal precoTotal) {
		this.precoTotal = precoTotal;
	}

	public String getIdItem() {
		return idItem;
	}

	public void setIdItem(String idItem) {
		this.idItem = idItem;
	}
}
