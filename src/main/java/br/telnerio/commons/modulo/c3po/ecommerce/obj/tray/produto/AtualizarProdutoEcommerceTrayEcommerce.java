/*
 * Body for updating a product's stock, dimensions, weight, EAN, name, description, category, brand
 * and availability, each mapped to its own key. A subclass adds the price fields, and Jackson
 * writes inherited and added fields into one flat object, so this class is also the base of the
 * price-update body.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtualizarProdutoEcommerceTrayEcommerce {

	/**
	 * Stock is BigDecimal and allows fractional amounts, while weight below is an Integer, so a
	 * weight with decimals must be rounded by the caller before it is set.
	 */
	@JsonProperty("stock")
	private BigDecimal estoque;
	@JsonProperty("height")
	private BigDecimal altura;
	@JsonProperty("width")
	private BigDecimal largura;
	@JsonProperty("length")
	private BigDecimal comprimento;
	@JsonProperty("weight")
	private Integer peso;
	/**
	 * Unannotated, so the key is "ean"; kept as text so leading zeros survive.
	 */
	private String ean;
	@JsonProperty("name")
	private String nome;
	@JsonProperty("description")
	private String descricao;
	/**
	 * category_id is a Long, so a category is given by its numeric id, not by name.
	 */
	@JsonProperty("category_id")
	private Long categoria;
	@JsonProperty("brand")
	private String marca;
	/**
	 * available is a String, not a boolean, so whatever text is set is sent unchanged.
	 */
	@JsonProperty("available")
	private String disponivel;

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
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

	public Integer getPeso() {
		return peso;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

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

	public Long getCategoria() {
		return categoria;
	}

	public void setCategoria(Long categoria) {
		this.categoria = categoria;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getDisponivel() {
		return disponivel;
	}

	public void setDisponivel(String disponivel) {
		this.disponivel = disponivel;
	}
}
