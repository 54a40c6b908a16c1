/*
 * Holds one record 54 product line: the document it belongs to (CNPJ, model, series, number,
 * CFOP), the product, and its amounts, all set through plain accessors. Unlike the accumulator
 * records, its amounts start null. Only the discount has an accumulating method, and that method
 * treats a null discount as not yet started. Nothing is formatted or rounded here; values are only
 * stored and read back.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;

public class Sintegra54 {

	/**
	 * A counter value kept as it is set; the class never changes it.
	 */
	private int contador;
	private String cnpj;
	private String modelo;
	private String serie;
	private String documento;
	private String cfop;
	private String cst;
	private String produto;
	/**
	 * Quantity and unit price are stored unrounded; this class applies no scale to any amount.
	 */
	private BigDecimal quantidade;
	private BigDecimal precoUnitario;
	private BigDecimal baseIcms;
	private BigDecimal baseIcmsSubstituicao;
	private BigDecimal valorIpi;
	private BigDecimal percentualIcms;
	/**
	 * Starts null; it is either set directly or built up through somaDesconto.
	 */
	private BigDecimal desconto;

	public int getContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String cst) {
		this.cst = cst;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}

	public BigDecimal getBaseIcmsSubstituicao() {
		return baseIcmsSubstituicao;
	}

	public void setBaseIcmsSubstituicao(BigDecimal baseIcmsSubstituicao) {
		this.baseIcmsSubstituicao = baseIcmsSubstituicao;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public BigDecimal getPercentualIcms() {
		return percentualIcms;
	}

	public void setPercentualIcms(BigDecimal percentualIcms) {
		this.percentualIcms = percentualIcms;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public void somaDesconto(BigDecimal valor) {
		// Null values are ignored. A null discount takes the first value and later values are
		// added. Example: 1.50 then 0.25 gives 1.75, while null inputs alone leave the discount
		// null.
		if (valor != null) {
			this.desconto = this.desconto == null ? valor : this.desconto.add(valor);
		}
	}
}
