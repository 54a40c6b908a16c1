/*
 * Reads a variation from a NuvemShop reply: its own id, the product_id it belongs to, its barcode,
 * image_id and stock, and its sku, which binds under its own name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class RetornoVariacaoCommerceNuvemShopEcommerce {

	private String sku;
	@JsonProperty("id")
	private Long idVariacao;
	@JsonProperty("barcode")
	private String codigoBarras;
	@JsonProperty("image_id")
	private Integer idImagem;
	@JsonProperty("product_id")
	private Long idProdutoEcommerce;
	/**
	 * BigDecimal here, while the request classes send stock as an int or Integer. A reply stock of
	 * 5 reads as 5, and a fractional value is kept exactly.
	 */
	@JsonProperty("stock")
	private BigDecimal estoque;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Long getIdVariacao() {
		return idVariacao;
	}

	public void setIdVariacao(Long idVariacao) {
		this.idVariacao = idVariacao;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public Integer getIdImagem() {
		return idImagem;
	}

	public void setIdImagem(Integer idImagem) {
		this.idImagem = idImagem;
	}

	public Long getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(Long idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}
}
