/*
 * Mutable row of the presumed-credit report for one purchase item, holding identifying strings
 * (invoice number, product, CFOP) and four amounts. Strings start null and amounts start at zero,
 * so a row with only some values set still sums without null handling.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

/**
 * Item de nota de entrada no relatorio do credito presumido.
 */
public class CreditoPresumidoItemRelatorio {

	private String numeroNotaFiscal;
	private String codigoProduto;
	private String nomeProduto;
	private String cfop;
	/**
	 * The amounts are independent fields. Nothing here derives icms or creditoPresumido from total
	 * and aliquotaIcms, so whoever fills the row must keep them consistent.
	 */
	private BigDecimal total = BigDecimal.ZERO;
	private BigDecimal aliquotaIcms = BigDecimal.ZERO;
	private BigDecimal icms = BigDecimal.ZERO;
	private BigDecimal creditoPresumido = BigDecimal.ZERO;

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getIcms() {
		return icms;
	}

	public void setIcms(BigDecimal icms) {
		this.icms = icms;
	}

	public BigDecimal getCreditoPresumido() {
		return creditoPresumido;
	}

	public void setCreditoPresumido(BigDecimal creditoPresumido) {
		this.creditoPresumido = creditoPresumido;
	}
}
