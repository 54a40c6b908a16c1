/*
 * Holds the totals and detail lists of a presumed-credit calculation for one period, ready for a
 * report. Numeric fields start at zero so a caller can add to them without null checks, though the
 * setters accept any value, including null. The three collections are created with the object and
 * have no setters. Callers fill them through the live references the getters return.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apuracao do credito presumido do periodo, impressa no relatorio do SPED.
 */
public class CreditoPresumidoApuracao {

	private BigDecimal comprasTotal = BigDecimal.ZERO;
	private BigDecimal aliquotaMediaVenda = BigDecimal.ZERO;
	private BigDecimal deducoes = BigDecimal.ZERO;
	private BigDecimal icmsTotal = BigDecimal.ZERO;
	private BigDecimal creditoPresumido = BigDecimal.ZERO;
	private BigDecimal creditoPresumidoPeriodoAnterior = BigDecimal.ZERO;
	private BigDecimal creditoTotal = BigDecimal.ZERO;
	private BigDecimal saldoCredorProximoPeriodo = BigDecimal.ZERO;
	/**
	 * Report rows in insertion order. The list returned by getCreditosRelatorio is this same
	 * instance, so adding to it changes the calculation's content.
	 */
	private List<CreditoPresumidoItemRelatorio> creditosRelatorio = new ArrayList<>();
	/**
	 * Purchases and sales left out of the credit are kept in separate maps. A second put under an
	 * existing key replaces the earlier entry, so each key appears once.
	 */
	private Map<String, CreditoPresumidoItemIgnoradoRelatorio> comprasIgnoradas = new HashMap<>();
	private Map<String, CreditoPresumidoItemIgnoradoRelatorio> vendasIgnoradas = new HashMap<>();

	public BigDecimal getComprasTotal() {
		return comprasTotal;
	}

	public void setComprasTotal(BigDecimal comprasTotal) {
		this.comprasTotal = comprasTotal;
	}

	public BigDecimal getAliquotaMediaVenda() {
		return aliquotaMediaVenda;
	}

	public void setAliquotaMediaVenda(BigDecimal aliquotaMediaVenda) {
		this.aliquotaMediaVenda = aliquotaMediaVenda;
	}

	public BigDecimal getDeducoes() {
		return deducoes;
	}

	public void setDeducoes(BigDecimal deducoes) {
		this.deducoes = deducoes;
	}

	public BigDecimal getIcmsTotal() {
		return icmsTotal;
	}

	public void setIcmsTotal(BigDecimal icmsTotal) {
		this.icmsTotal = icmsTotal;
	}

	public BigDecimal getCreditoPresumido() {
		return creditoPresumido;
	}

	public void setCreditoPresumido(BigDecimal creditoPresumido) {
		this.creditoPresumido = creditoPresumido;
	}

	public BigDecimal getCreditoPresumidoPeriodoAnterior() {
		return creditoPresumidoPeriodoAnterior;
	}

	public void setCreditoPresumidoPeriodoAnterior(BigDecimal creditoPresumidoPeriodoAnterior) {
		this.creditoPresumidoPeriodoAnterior = creditoPresumidoPeriodoAnterior;
	}

	public BigDecimal getCreditoTotal() {
		return creditoTotal;
	}

	public void setCreditoTotal(BigDecimal creditoTotal) {
		this.creditoTotal = creditoTotal;
	}

	public BigDecimal getSaldoCredorProximoPeriodo() {
		return saldoCredorProximoPeriodo;
	}

	public void setSaldoCredorProximoPeriodo(BigDecimal saldoCredorProximoPeriodo) {
		this.saldoCredorProximoPeriodo = saldoCredorProximoPeriodo;
	}

	public List<CreditoPresumidoItemRelatorio> getCreditosRelatorio() {
		return creditosRelatorio;
	}

	public Map<String, CreditoPresumidoItemIgnoradoRelatorio> getComprasIgnoradas() {
		return comprasIgnoradas;
	}

	public Map<String, CreditoPresumidoItemIgnoradoRelatorio> getVendasIgnoradas() {
		return vendasIgnoradas;
	}
}
