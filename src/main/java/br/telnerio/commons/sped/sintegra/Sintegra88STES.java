/*
 * Plain holder of one entry of stock with ICMS substitution: the CNPJ, the product code and name,
 * a date, a quantity, and the ICMS ST and own ICMS amounts. The accessors only store and return
 * values, with no rounding or checks.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Sintegra88STES {

	private String cnpj;
	private String codigoProduto;
	private LocalDate data;
	/**
	 * The quantity and both ICMS amounts have no default, unlike the zeroed totals of the other
	 * records, so code that sums them must check for null first.
	 */
	private BigDecimal quantidade;
	private BigDecimal valorIcmsST;
	private BigDecimal valorIcmsProprio;
	private String nomeProduto;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public BigDecimal getValorIcmsProprio() {
		return valorIcmsProprio;
	}

	public void setValorIcmsProprio(BigDecimal valorIcmsProprio) {
		this.valorIcmsProprio = valorIcmsProprio;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}
}
