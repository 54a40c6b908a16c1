/*
 * Builds the JSON body for a product update in WooCommerce. Callers fill the fields through
 * setters, and Jackson writes each field under the key named by @JsonProperty; status and price go
 * out under their field names. Regular and sale prices are written as JSON strings, while price
 * and stock_quantity are written as numbers.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.ProdutoDimensionsEcommerceWooCommerce;
import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarProdutoWooCommerce {

	@JsonProperty("name")
	private String nome;
	@JsonProperty("description")
	private String descricao;
	private String status;
	@JsonProperty("stock_quantity")
	private BigDecimal quantidade;
	private boolean possuiEstoque;
	private BigDecimal price;
	/**
	 * The STRING shape makes Jackson write the BigDecimal as a quoted string; for example, 19.90
	 * is written as "19.90". The same applies to sale_price below.
	 */
	@JsonProperty("regular_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal regularPrice;
	@JsonProperty("sale_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal salePrice;
	/**
	 * Reuses the shared dimensions object; the weight sits beside it as a plain string.
	 */
	@JsonProperty("dimensions")
	private ProdutoDimensionsEcommerceWooCommerce dimensoes;
	@JsonProperty("weight")
	private String peso;
	/**
	 * The raw List types accept any element type, and Jackson serializes each element as it finds
	 * it. The element shape is left entirely to whoever fills these lists.
	 */
	@JsonProperty("categories")
	private List listaCategoria;
	@JsonProperty("images")
	private List listaImagem;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public boolean isPossuiEstoque() {
		return possuiEstoque;
	}

	public void setPossuiEstoque(boolean possuiEstoque) {
		this.possuiEstoque = possuiEstoque;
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

	public List getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List listaCategoria) {
		this.listaCategoria = listaCategoria;
	}

	public List getListaImagem() {
		return listaImagem;
	}

	public void setListaImagem(List listaImagem) {
		this.listaImagem = listaImagem;
	}
}
