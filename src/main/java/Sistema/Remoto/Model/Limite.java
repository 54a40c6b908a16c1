/*
 * Serializable holder of BigDecimal amounts, a liberado flag and a critica message, exposed
 * through plain getters and setters with no validation or arithmetic between fields. Four fields
 * start with non-null defaults (two zero amounts, false and an empty string), while the other six
 * BigDecimal fields start null.
 */
package Sistema.Remoto.Model;

import java.io.Serializable;
import java.math.BigDecimal;

public class Limite implements Serializable {
	static final long serialVersionUID = 1L;

	public Limite() {
	}

	/**
	 * The ZERO defaults let callers compare or add valor and limiteHibridoNecessario without a
	 * null check, as long as no setter passes null.
	 */
	private BigDecimal valor = BigDecimal.ZERO;
	private BigDecimal limiteHibridoNecessario = BigDecimal.ZERO;
	private boolean liberado = false;
	private String critica = "";
	/**
	 * These six amounts have no default and stay null until set, so readers must check them before
	 * arithmetic.
	 */
	private BigDecimal limiteMensal;
	private BigDecimal limiteExtra;
	private BigDecimal limiteGlobal;
	private BigDecimal divida;
	private BigDecimal valorFinanciado;
	private BigDecimal valorGarantiaEstendida;
	
	public BigDecimal getValor() {
		return valor;
	}

	/**
	 * Each setter stores the argument as given; passing null here replaces the zero default.
	 */
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getLimiteHibridoNecessario() {
		return limiteHibridoNecessario;
	}

	public void setLimiteHibridoNecessario(BigDecimal limiteHibridoNecessario) {
		this.limiteHibridoNecessario = limiteHibridoNecessario;
	}

	public String getCritica() {
		return critica;
	}

	public void setCritica(String critica) {
		this.critica = critica;
	}

	public boolean isLiberado() {
		return liberado;
	}

	public void setLiberado(boolean liberado) {
		this.liberado = liberado;
	}

	public BigDecimal getLimiteMensal() {
		return limiteMensal;
	}

	public void setLimiteMensal(BigDecimal limiteMensal) {
		this.limiteMensal = limiteMensal;
	}

	public BigDecimal getLimiteExtra() {
		return limiteExtra;
	}

	public void setLimiteExtra(BigDecimal limiteExtra) {
		this.limiteExtra = limiteExtra;
	}

	public BigDecimal getLimiteGlobal() {
		return limiteGlobal;
	}

	public void setLimiteGlobal(BigDecimal limiteGlobal) {
		this.limiteGlobal = limiteGlobal;
	}

	public BigDecimal getDivida() {
		return divida;
	}

	public void setDivida(BigDecimal divida) {
		this.divida = divida;
	}

	public BigDecimal getValorFinanciado() {
		return valorFinanciado;
	}

	public void setValorFinanciado(BigDecimal valorFinanciado) {
		this.valorFinanciado = valorFinanciado;
	}

	public BigDecimal getValorGarantiaEstendida() {
		return valorGarantiaEstendida;
	}

	public void setValorGarantiaEstendida(BigDecimal valorGarantiaEstendida) {
		this.valorGarantiaEstendida = valorGarantiaEstendida;
	}

}
