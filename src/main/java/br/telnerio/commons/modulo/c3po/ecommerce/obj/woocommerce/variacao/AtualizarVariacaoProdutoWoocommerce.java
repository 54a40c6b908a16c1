/*
 * Builds the JSON for one product variation update. Description, stock, dimensions, weight, prices
 * and image are written under their WooCommerce keys, and the id key identifies the variation
 * inside the update list of the wrapper that holds it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.variacao;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoDimensionsEcommerceWooCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoImagemEcommerceWooCommerce;
import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarVariacaoProdutoWoocommerce {

	@JsonProperty("description")
	private String descricao;
	@JsonProperty("stock_quantity")
	private BigDecimal quantidade;
	@JsonProperty("dimensions")
	private ProdutoDimensionsEcommerceWooCommerce dimensoes;
	@JsonProperty("weight")
	private String peso;
	private BigDecimal price;
	/**
	 * Uses the quoted-string shape; for example, 10.5 is written as "10.5".
	 */
	@JsonProperty("regular_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal regularPrice;
	@JsonProperty("sale_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal salePrice;
	/**
	 * A single image object, whereas the product update payload takes a list of images.
	 */
	@JsonProperty("image")
	private ProdutoImagemEcommerceWooCommerce imagem;
	/**
	 * A Long rather than a String, so the id is written as a JSON number; it stays null until it
	 * is set.
	 */
	@JsonProperty("id")
	private Long idVariacaoEcommerce;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public ProdutoDimensionsEcommerceWooCommerce getDimensoes() {
		return dimensoes;
	}

	public void setDimensoes(ProdutoDimensionsEcommerceWooCommerce dimensoes) {
		this.dimensoes = dimensoes;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getRegularPrice() {
		return regularPrice;
	}

	public void setRegularPrice(BigDecimal regularPrice) {
		this.regularPrice = regularPrice;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public ProdutoImagemEcommerceWooCommerce getImagem() {
		return imagem;
	}

	public void setImagem(ProdutoImagemEcommerceWooCommerce imagem) {
		this.imagem = imagem;
	}

	public Long getIdVariacaoEcommerce() {
		return idVariacaoEcommerce;
	}

	public void setIdVariacaoEcommerce(Long idVariacaoEcommerce) {
		this.idVariacaoEcommerce = idVariacaoEcommerce;
	}
}
