/*
 * Shapes a variation update body for NuvemShop. Stock, price, promotional price, weight,
 * dimensions, image id and barcode go out under the platform's keys. Prices and measures are held
 * as exact BigDecimal values, while stock is an int and the image id an Integer. It mirrors
 * VariacaoEcommerceNuvemShopEcommerce but has no sku or value list, and it uses a primitive stock.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class AtualizarVariacaoCommerceNuvemShopEcommerce {

	/**
	 * Primitive int, so an unset stock is sent as 0 instead of being left null as an Integer would
	 * be.
	 */
	@JsonProperty("stock")
	private int estoque;
	@JsonProperty("price")
	private BigDecimal preco;
	@JsonProperty("promotional_price")
	private BigDecimal precoPromocao;
	/**
	 * No annotation, so Jackson writes it under its own name, emEstoque, rather than under a
	 * platform key.
	 */
	private boolean emEstoque;
	/**
	 * Read and written under weight; the height, width and depth fields that follow carry the
	 * three dimensions.
	 */
	@JsonProperty("weight")
	private BigDecimal preso;
	@JsonProperty("height")
	private BigDecimal altura;
	@JsonProperty("width")
	private BigDecimal largura;
	@JsonProperty("depth")
	private BigDecimal comprimento;
	@JsonProperty("image_id")
	private Integer idImagem;
	@JsonProperty("barcode")
	private String codigoBarras;

	public int getEstoque() {
		return estoque;
	}

	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getPrecoPromocao() {
		return precoPromocao;
	}

	public void setPrecoPromocao(BigDecimal precoPromocao) {
		this.precoPromocao = precoPromocao;
	}

	public boolean isEmEstoque() {
		return emEstoque;
	}

	public void setEmEstoque(boolean emEstoque) {
		this.emEstoque = emEstoque;
	}

	public BigDecimal getPreso() {
		return preso;
	}

	public void setPreso(BigDecimal preso) {
		this.preso = preso;
	}

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getLargura() {
		return largura;
	}

	public void setLargura(BigDecimal largura) {
		this.largura = largura;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public Integer getIdImagem() {
		return idImagem;
	}

	public void setIdImagem(Integer idImagem) {
		this.idImagem = idImagem;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}
}
