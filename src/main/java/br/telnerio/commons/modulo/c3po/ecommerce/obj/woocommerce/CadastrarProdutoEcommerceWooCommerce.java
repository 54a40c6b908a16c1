/*
 * Product creation body: text fields, prices, stock control, dimensions, and lists of categories,
 * images and attributes, each mapped to its JSON key. Categories carry only ids through
 * CategoriaProdutoEcommerceWoocommerce, and images reuse ProdutoImagemEcommerceWooCommerce. sku
 * and status have no annotation and go out under their bean names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarProdutoEcommerceWooCommerce {

	@JsonProperty("name")
	private String nome;
	@JsonProperty("description")
	private String descricao;
	private String sku;
	/**
	 * Both prices use shape STRING, so a BigDecimal 49.90 is written as "49.90"; stock quantity
	 * below stays a plain JSON number.
	 */
	@JsonProperty("regular_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal regularPreco;
	@JsonProperty("sale_price")
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	private BigDecimal precoVenda;
	/**
	 * Primitive boolean, so an unset object sends manage_stock false even when quantidadeEstoque
	 * holds a value.
	 */
	@JsonProperty("manage_stock")
	private boolean controlaEstoque;
	@JsonProperty("stock_quantity")
	private BigDecimal quantidadeEstoque;
	/**
	 * Weight is a String, sent exactly as the caller formats it, unlike the BigDecimal prices.
	 */
	@JsonProperty("weight")
	private String peso;
	@JsonProperty("dimensions")
	private ProdutoDimensionsEcommerceWooCommerce dimensao;
	/**
	 * Each entry carries only an id, so this body references categories solely by id, never by
	 * name.
	 */
	@JsonProperty("categories")
	private List<CategoriaProdutoEcommerceWoocommerce> listaCategoria;
	/**
	 * A null list is written as null under default inclusion, while an empty list writes [].
	 */
	@JsonProperty("images")
	private List<ProdutoImagemEcommerceWooCommerce> listaImageEcommerceWooCommerce;
	/**
	 * type goes out as the given text; nothing here restricts its values.
	 */
	@JsonProperty("type")
	private String tipo;
	/**
	 * Raw List, so the element type is not fixed here; each element is written by its own runtime
	 * class mapping.
	 */
	@JsonProperty("attributes")
	private List listaAtributosEcommerceWooCommerce;
	private String status;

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

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public BigDecimal getRegularPreco() {
		return regularPreco;
	}

	public void setRegularPreco(BigDecimal regularPreco) {
		this.regularPreco = regularPreco;
	}

	public BigDecimal getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public boolean isControlaEstoque() {
		return controlaEstoque;
	}

	public void setControlaEstoque(boolean controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}

	public BigDecimal getQuantidadeEstoque() {
		return quantidadeEstoque;
	}

	public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
		this.quantidadeEstoque = quantidadeEstoque;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public ProdutoDimensionsEcommerceWooCommerce getDimensao() {
		return dimensao;
	}

	public void setDimensao(ProdutoDimensionsEcommerceWooCommerce dimensao) {
		this.dimensao = dimensao;
	}

	public List<CategoriaProdutoEcommerceWoocommerce> getListaCategoria() {
		return listaCategoria;
	}

	public void setListaCategoria(List<CategoriaProdutoEcommerceWoocommerce> listaCategoria) {
		this.listaCategoria = listaCategoria;
	}

	public List<ProdutoImagemEcommerceWooCommerce> getListaImageEcommerceWooCommerce() {
		return listaImageEcommerceWooCommerce;
	}

	public void setListaImageEcommerceWooCommerce(List<ProdutoImagemEcommerceWooCommerce> listaImageEcommerceWooCommerce) {
		this.listaImageEcommerceWooCommerce = listaImageEcommerceWooCommerce;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public List getListaAtributosEcommerceWooCommerce() {
		return listaAtributosEcommerceWooCommerce;
	}

	public void setListaAtributosEcommerceWooCommerce(List listaAtributosEcommerceWooCommerce) {
		this.listaAtributosEcommerceWooCommerce = listaAtributosEcommerceWooCommerce;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
