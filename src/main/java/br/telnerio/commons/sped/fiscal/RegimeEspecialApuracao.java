/*
 * Mutable holder for the special-regime ICMS apuration that is printed in the SPED report. It
 * holds transferred debits, the total base, the state and interstate bases with their rates, and
 * the ICMS to pay. It does no arithmetic, so each value reads back exactly as it was last set.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

/**
 * Apuracao do ICMS do regime especial do periodo, impressa no relatorio do SPED.
 */
public class RegimeEspecialApuracao {

	/**
	 * Every amount starts at BigDecimal.ZERO, so an unfilled apuration reads as zeros rather than
	 * nulls. The setters do not reject null, so a caller can still replace a zero with null.
	 */
	private BigDecimal debitosTransferidos = BigDecimal.ZERO;
	/**
	 * Defaults to false. Nothing here ties this flag to the estadual and interestadual fields,
	 * which stay readable whatever its value.
	 */
	private boolean aliquotaUnica;
	private BigDecimal baseTotal = BigDecimal.ZERO;
	private BigDecimal baseEstadual = BigDecimal.ZERO;
	private BigDecimal aliquotaEstadual = BigDecimal.ZERO;
	private BigDecimal baseInterestadual = BigDecimal.ZERO;
	private BigDecimal aliquotaInterestadual = BigDecimal.ZERO;
	private BigDecimal valorIcmsARecolher = BigDecimal.ZERO;

	public BigDecimal getDebitosTransferidos() {
		return debitosTransferidos;
	}

	public void setDebitosTransferidos(BigDecimal debitosTransferidos) {
		this.debitosTransferidos = debitosTransferidos;
	}

	public boolean isAliquotaUnica() {
		return aliquotaUnica;
	}

	public void setAliquotaUnica(boolean aliquotaUnica) {
		this.aliquotaUnica = aliquotaUnica;
	}

	public BigDecimal getBaseTotal() {
		return baseTotal;
	}

	public void setBaseTotal(BigDecimal baseTotal) {
		this.baseTotal = baseTotal;
	}

	public BigDecimal getBaseEstadual() {
		return baseEstadual;
	}

	public void setBaseEstadual(BigDecimal baseEstadual) {
		this.baseEstadual = baseEstadual;
	}

	public BigDecimal getAliquotaEstadual() {
		return aliquotaEstadual;
	}

	public void setAliquotaEstadual(BigDecimal aliquotaEstadual) {
		this.aliquotaEstadual = aliquotaEstadual;
	}

	public BigDecimal getBaseInterestadual() {
		return baseInterestadual;
	}

	public void setBaseInterestadual(BigDecimal baseInterestadual) {
		this.baseInterestadual = baseInterestadual;
	}

	public BigDecimal getAliquotaInterestadual() {
		return aliquotaInterestadual;
	}

	public void setAliquotaInterestadual(BigDecimal aliquotaInterestadual) {
		this.aliquotaInterestadual = aliquotaInterestadual;
	}

	public BigDecimal getValorIcmsARecolher() {
		return valorIcmsARecolher;
	}

	public void setValorIcmsARecolher(BigDecimal valorIcmsARecolher) {
		this.valorIcmsARecolher = valorIcmsARecolher;
	}
}
