/*
 * One sold item of a full order: product and variant ids, reference, name, quantity, unit price
 * and an item total. Amounts are BigDecimal, so decimal values keep their exact digits and scale;
 * a price of 19.90 stays 19.90 rather than becoming a binary approximation. product_id is text
 * while variant_id is numeric, so the two ids are handled with different types.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemPedidoCompletoEcommerceTrayCommerce {

	/**
	 * Unannotated, so its key is "id".
	 */
	private Long id;
	@JsonProperty("product_id")
	private String idProdutoEcommerce;
	@JsonProperty("variant_id")
	private Long idVariacaoEcommerce;
	@JsonProperty("reference")
	private String referencia;
	/**
	 * BigDecimal allows fractional quantities such as 1.5, not only whole units.
	 */
	@JsonProperty("quantity")
	private BigDecimal quantidade;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * Unannotated, so its key is "totalItem"; nothing in this class computes it from quantidade
	 * and preco, so it holds only what was read or set.
	 */
	private BigDecimal totalItem;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(String idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public Long getIdVariacaoEcommerce() {
		return idVariacaoEcommerce;
	}

	public void setIdVariacaoEcommerce(Long idVariacaoEcommerce) {
		this.idVariacaoEcommerce = idVariacaoEcommerce;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(BigDecimal totalItem) {
		this.totalItem = totalItem;
	}
}
