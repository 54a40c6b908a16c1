/*
 * Holds the seven monetary columns of an ICMS consolidation line and renders them after the
 * register code, each with two decimal places. It is abstract and carries no register annotation.
 * Concrete subclasses such as RegistroG600 declare the register and inherit both the fields and
 * the layout.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;

import java.math.BigDecimal;

public abstract class RegistroConsolidacaoIcms extends RegistroSedifSn {

	public static final long serialVersionUID = 878613296853844122L;

	/**
	 * All amounts are BigDecimal and start as null. Nothing here derives one amount from another,
	 * so the caller must supply each one, including the amount to pay and the credit carried
	 * forward.
	 */
	private BigDecimal saldoCredorAnterior;
	private BigDecimal valorDevido;
	private BigDecimal valorOutrosCreditos;
	private BigDecimal valorAjustes;
	private BigDecimal valorRecolhidoAntecipado;
	private BigDecimal valorRecolher;
	private BigDecimal saldoCredorTransportar;

	public BigDecimal getSaldoCredorAnterior() {
		return saldoCredorAnterior;
	}

	public void setSaldoCredorAnterior(BigDecimal saldoCredorAnterior) {
		this.saldoCredorAnterior = saldoCredorAnterior;
	}

	public BigDecimal getValorDevido() {
		return valorDevido;
	}

	public void setValorDevido(BigDecimal valorDevido) {
		this.valorDevido = valorDevido;
	}

	public BigDecimal getValorOutrosCreditos() {
		return valorOutrosCreditos;
	}

	public void setValorOutrosCreditos(BigDecimal valorOutrosCreditos) {
		this.valorOutrosCreditos = valorOutrosCreditos;
	}

	public BigDecimal getValorAjustes() {
		return valorAjustes;
	}

	public void setValorAjustes(BigDecimal valorAjustes) {
		this.valorAjustes = valorAjustes;
	}

	public BigDecimal getValorRecolhidoAntecipado() {
		return valorRecolhidoAntecipado;
	}

	public void setValorRecolhidoAntecipado(BigDecimal valorRecolhidoAntecipado) {
		this.valorRecolhidoAntecipado = valorRecolhidoAntecipado;
	}

	public BigDecimal getValorRecolher() {
		return valorRecolher;
	}

	public void setValorRecolher(BigDecimal valorRecolher) {
		this.valorRecolher = valorRecolher;
	}

	public BigDecimal getSaldoCredorTransportar() {
		return saldoCredorTransportar;
	}

	public void setSaldoCredorTransportar(BigDecimal saldoCredorTransportar) {
		this.saldoCredorTransportar = saldoCredorTransportar;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The 2 passed on every call sets two decimal places for each amount. The seven values are
		// emitted in declaration order, from the previous credit balance to the credit carried
		// forward.
		appendNumero(sb, getSaldoCredorAnterior(), 2);
		appendNumero(sb, getValorDevido(), 2);
		appendNumero(sb, getValorOutrosCreditos(), 2);
		appendNumero(sb, getValorAjustes(), 2);
		appendNumero(sb, getValorRecolhidoAntecipado(), 2);
		appendNumero(sb, getValorRecolher(), 2);
		appendNumero(sb, getSaldoCredorTransportar(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
