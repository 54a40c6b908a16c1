/*
 * Payload for creating a product variation: identity, stock, prices, dimensions, promotion window
 * and up to two type/value pairs. Most fields carry explicit snake_case JSON names; ean and order
 * have none, so Jackson writes them under their bean property names. All fields are boxed, so any
 * left unset stays null rather than zero and is written as null under default inclusion.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

import java.math.BigDecimal;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarVariacaoEcommerceTrayCommerce {

	/**
	 * Ties the variation to its parent product; a Long, so it stays null until set.
	 */
	@JsonProperty("product_id")
	private Long idProduto;
	private String ean;
	@JsonProperty("stock")
	private BigDecimal estoque;
	@JsonProperty("cost_price")
	private BigDecimal custo;
	@JsonProperty("price")
	private BigDecimal preco;
	@JsonProperty("height")
	private BigDecimal altura;
	@JsonProperty("length")
	private BigDecimal comprimento;
	@JsonProperty("width")
	private BigDecimal lagura;
	@JsonProperty("reference")
	private String referencia;
	/**
	 * Unlike the dimensions, weight is an Integer, so a fractional value has to be rounded by the
	 * caller before it can be set.
	 */
	@JsonProperty("weight")
	private Integer peso;
	private Integer order;
	@JsonProperty("promotional_price")
	private BigDecimal precoPromocao;
	/**
	 * Promotion start and end are plain Strings, sent exactly as given; this class applies no date
	 * format or ordering check.
	 */
	@JsonProperty("start_promotion")
	private String dataInicioPromocao;
	@JsonProperty("end_promotion")
	private String dataFinalPromocao;
	/**
	 * type_1/value_1 and type_2/value_2 form two pairs kept as separate Strings; nothing here
	 * checks that a value has a matching type.
	 */
	@JsonProperty("type_1")
	private String tipoVariacao1;
	@JsonProperty("value_1")
	private String valorVariacao1;
	@JsonProperty("type_2")
	private String tipoVariacao2;
	@JsonProperty("value_2")
	private String valorVariacao2;

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public BigDecimal getCusto() {
		return custo;
	}

	public void setCusto(BigDecimal custo) {
		this.custo = custo;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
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

	public BigDecimal getLagura() {
		return lagura;
	}

	public void setLagura(BigDecimal lagura) {
		this.lagura = lagura;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public Integer getPeso() {
		return peso;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public BigDecimal getPrecoPromocao() {
		return precoPromocao;
	}

	public void setPrecoPromocao(BigDecimal precoPromocao) {
		this.precoPromocao = precoPromocao;
	}

	public String getDataInicioPromocao() {
		return dataInicioPromocao;
	}

	public void setDataInicioPromocao(String dataInicioPromocao) {
		this.dataInicioPromocao = dataInicioPromocao;
	}

	public String getDataFinalPromocao() {
		return dataFinalPromocao;
	}

	public void setDataFinalPromocao(String dataFinalPromocao) {
		this.dataFinalPromocao = dataFinalPromocao;
	}

	public String getTipoVariacao1() {
		return tipoVariacao1;
	}

	public void setTipoVariacao1(String tipoVariacao1) {
		this.tipoVariacao1 = tipoVariacao1;
	}

	public String getValorVariacao1() {
		return valorVariacao1;
	}

	public void setValorVariacao1(String valorVariacao1) {
		this.valorVariacao1 = valorVariacao1;
	}

	public String getTipoVariacao2() {
		return tipoVariacao2;
	}

	public void setTipoVariacao2(String tipoVariacao2) {
		this.tipoVariacao2 = tipoVariacao2;
	}

	public String getValorVariacao2() {
		return valorVariacao2;
	}

	public void setValorVariacao2(String valorVariacao2) {
		this.valorVariacao2 = valorVariacao2;
	}
}
