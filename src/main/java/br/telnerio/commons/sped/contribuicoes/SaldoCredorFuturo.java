/*
 * Holds a credit balance carried forward: two running BigDecimal totals plus the credit type, the
 * tax it belongs to and its date. Callers either set the totals directly or build them up through
 * the soma methods, and neither total is derived from the other.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;

import java.math.BigDecimal;
import java.time.LocalDate;

public class SaldoCredorFuturo {

	private String tipoCredito;
	private BigDecimal saldoCredito;
	private BigDecimal creditoDisponivel;
	private TipoImposto tipoImposto;
	private LocalDate dataCredito;

	public String getTipoCredito() {
		return tipoCredito;
	}

	public void setTipoCredito(String tipoCredito) {
		this.tipoCredito = tipoCredito;
	}

	public BigDecimal getSaldoCredito() {
		return saldoCredito;
	}

	public void setSaldoCredito(BigDecimal saldoCredito) {
		this.saldoCredito = saldoCredito;
	}

	public BigDecimal getCreditoDisponivel() {
		return creditoDisponivel;
	}

	public void setCreditoDisponivel(BigDecimal creditoDisponivel) {
		this.creditoDisponivel = creditoDisponivel;
	}

	public TipoImposto getTipoImposto() {
		return tipoImposto;
	}

	public void setTipoImposto(TipoImposto tipoImposto) {
		this.tipoImposto = tipoImposto;
	}

	public LocalDate getDataCredito() {
		return dataCredito;
	}

	public void setDataCredito(LocalDate dataCredito) {
		this.dataCredito = dataCredito;
	}

	/**
	 * Adds valor to the available credit. A null valor is ignored, and a null total takes valor as
	 * its first value, so summing null, 10 and 5.50 leaves 15.50.
	 */
	public void somaCreditoDisponivel(BigDecimal valor) {
		if (valor != null) {
			this.creditoDisponivel = this.creditoDisponivel == null ? valor : this.creditoDisponivel.add(valor);
		}
	}

	/**
	 * Follows the same rule as somaCreditoDisponivel, applied to saldoCredito; until the first set
	 * or sum, the getter returns null.
	 */
	public void somaSaldoCredito(BigDecimal valor) {
		if (valor != null) {
			this.saldoCredito = this.saldoCredito == null ? valor : this.saldoCredito.add(valor);
		}
	}
}
