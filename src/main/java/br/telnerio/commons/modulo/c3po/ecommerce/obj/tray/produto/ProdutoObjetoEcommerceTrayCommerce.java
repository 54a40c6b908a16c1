/*
 * Full product record, used nested under Product when creating a product and wherever a
 * ProdutoObjetoEcommerce is expected. It carries the same keys as the price-update body plus id
 * and reference, but several Java names differ, for example precoPromocional against precoPromocao
 * and inicioPromocao against dataInicioPromocao, so copying between the two classes has to pair
 * fields by JSON key, not by Java name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoObjetoEcommerceTrayCommerce implements ProdutoObjetoEcommerce {

	/**
	 * Unannotated, so the key is "id"; held as a String, like the product_id of an order item.
	 */
	private String id;
	@JsonProperty("price")
	private BigDecimal preco;
	/**
	 * reference and ean are separate plain-text fields; neither is derived from the other.
	 */
	@JsonProperty("reference")
	private String referencia;
	@JsonProperty("description")
	private String descricao;
	@JsonProperty("name")
	private String nome;
	private String ean;
	@JsonProperty("height")
	private BigDecimal altura;
	/**
	 * The Java name is lagura, but the annotation fixes the JSON key to width, so the spelling
	 * only matters to Java callers of getLagura and setLagura.
	 */
	@JsonProperty("width")
	private BigDecimal lagura;
	@JsonProperty("length")
	private BigDecimal comprimento;
	/**
	 * stock is BigDecimal and weight an Integer, the same types as in the update body, so values
	 * copy across directly.
	 */
	@JsonProperty("stock")
	private BigDecimal estoque;
	@JsonProperty("category_id")
	private Long categoria;
	@JsonProperty("weight")
	private Integer peso;
	/**
	 * cost_price, price and promotional_price are independent BigDecimal values; no relation among
	 * them is enforced here.
	 */
	@JsonProperty("cost_price")
	private BigDecimal custo;
	@JsonProperty("promotional_price")
	private BigDecimal precoPromocional;
	/**
	 * The promotion dates are plain Strings, so their format is left to whoever fills them.
	 */
	@JsonProperty("start_promotion")
	private String inicioPromocao;
	@JsonProperty("end_promotion")
	private String finalPromocao;
	@JsonProperty("brand")
	private String marca;
	/**
	 * available is a String, so the availability value is sent as text exactly as set.
	 */
	@JsonProperty("available")
	private String disponivel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getLagura() {
		return lagura;
	}

	public void setLagura(BigDecimal lagura) {
		this.lagura = lagura;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public Long getCategoria() {
		return categoria;
	}

	public void setCategoria(Long categoria) {
		this.categoria = categoria;
	}

	public Integer getPeso() {
		return peso;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public BigDecimal getCusto() {
		return custo;
	}

	public void setCusto(BigDecimal custo) {
		this.custo = custo;
	}

	public BigDecimal getPrecoPromocional() {
		return precoPromocional;
	}

	public void setPrecoPromocional(BigDecimal precoPromocional) {
		this.precoPromocional = precoPromocional;
	}

	public String getInicioPromocao() {
		return inicioPromocao;
	}

	public void setInicioPromocao(String inicioPromocao) {
		this.inicioPromocao = inicioPromocao;
	}

	public String getFinalPromocao() {
		return finalPromocao;
	}

	public void setFinalPromocao(String finalPromocao) {
		this.finalPromocao = finalPromocao;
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
