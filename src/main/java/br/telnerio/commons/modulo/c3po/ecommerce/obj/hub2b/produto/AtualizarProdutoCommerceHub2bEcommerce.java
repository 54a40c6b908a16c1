/*
 * Product update payload. It extends ProdutoCommerceHub2bEcommerce, so it inherits sku, estoque
 * and precoVenda. It adds the parent SKU, weight and dimensions, base price, name, two
 * descriptions, brand, category and images. No field has @JsonProperty, so if Jackson writes it,
 * the keys follow the Java property names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

import java.math.BigDecimal;
import java.util.List;

public class AtualizarProdutoCommerceHub2bEcommerce extends ProdutoCommerceHub2bEcommerce {

	/**
	 * Parent SKU; null until set.
	 */
	private String skuPai;
	/**
	 * Weight and the three dimensions are BigDecimal and carry no unit here, so the unit is
	 * whatever the code filling them uses.
	 */
	private BigDecimal peso;
	private BigDecimal altura;
	private BigDecimal largura;
	private BigDecimal comprimento;
	/**
	 * Sits beside the inherited precoVenda, so one update can carry both a base price and a sale
	 * price.
	 */
	private BigDecimal precoBase;
	private String nome;
	private String descricaoBase;
	/**
	 * Base and personalised descriptions are kept apart and set independently.
	 */
	private String descricaoPersonalizada;
	private String marca;
	private String categoria;
	/**
	 * Each image entry holds only a URL text.
	 */
	private List<ProdutoImagemCommerceHub2bEcommerce> listaImagens;

	public String getSkuPai() {
		return skuPai;
	}

	public void setSkuPai(String skuPai) {
		this.skuPai = skuPai;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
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

	public BigDecimal getPrecoBase() {
		return precoBase;
	}

	public void setPrecoBase(BigDecimal precoBase) {
		this.precoBase = precoBase;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricaoBase() {
		return descricaoBase;
	}

	public void setDescricaoBase(String descricaoBase) {
		this.descricaoBase = descricaoBase;
	}

	public String getDescricaoPersonalizada() {
		return descricaoPersonalizada;
	}

	public void setDescricaoPersonalizada(String descricaoPersonalizada) {
		this.descricaoPersonalizada = descricaoPersonalizada;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public List<ProdutoImagemCommerceHub2bEcommerce> getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List<ProdutoImagemCommerceHub2bEcommerce> listaImagens) {
		this.listaImagens = listaImagens;
	}
}
