/*
 * Shapes one variation inside a product creation body; CadastroProdutoCommerceNuvemShopEcommerce
 * holds a list of these under variants. Price, stock, dimensions, image id and barcode use the
 * platform's keys. The sku and emEstoque fields keep their own names, and values carries the
 * variation's texts as pt-keyed objects.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

public class VariacaoEcommerceNuvemShopEcommerce {

	private String sku;
	/**
	 * Integer, so unlike the int in AtualizarVariacaoCommerceNuvemShopEcommerce it can be left
	 * null rather than sent as 0.
	 */
	@JsonProperty("stock")
	private Integer estoque;
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * BigDecimal keeps the value exact: for example, 19.90 stays 19.90 with its scale instead of
	 * drifting as a double might.
	 */
	@JsonProperty("promotional_price")
	private BigDecimal precoPromocao;
	@JsonProperty("image_id")
	private Integer idImagem;
	@JsonProperty("barcode")
	private String codigoBarras;
	@JsonProperty("height")
	private BigDecimal altura;
	@JsonProperty("depth")
	private BigDecimal comprimento;
	@JsonProperty("width")
	private BigDecimal largura;
	@JsonProperty("weight")
	private BigDecimal preso;
	/**
	 * No annotation and primitive, so it is written under the key emEstoque and reads false until
	 * set.
	 */
	private boolean emEstoque;
	/**
	 * Each entry is one pt-keyed text, so two values serialize as two objects, each with a single
	 * pt entry.
	 */
	@JsonProperty("values")
	private List<ValorVariacaoCommerceNuvemShopEcommerce> listaValor;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Integer getEstoque() {
		return estoque;
	}

	public void setEstoque(Integer estoque) {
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

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public BigDecimal getLargura() {
		return largura;
	}

	public void setLargura(BigDecimal largura) {
		this.largura = largura;
	}

	public BigDecimal getPreso() {
		return preso;
	}

	public void setPreso(BigDecimal preso) {
		this.preso = preso;
	}

	public boolean isEmEstoque() {
		return emEstoque;
	}

	public void setEmEstoque(boolean emEstoque) {
		this.emEstoque = emEstoque;
	}

	public List<ValorVariacaoCommerceNuvemShopEcommerce> getListaValor() {
		return listaValor;
	}

	public void setListaValor(List<ValorVariacaoCommerceNuvemShopEcommerce> listaValor) {
		this.listaValor = listaValor;
	}
}
