/*
 * Base for registers that carry three amounts, fundo de combate a pobreza, ICMS destino and ICMS
 * remetente, and write them as one line after the register code returned by getRegistro.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

public abstract class RegistroDifal extends RegistroSped {

	private BigDecimal valorIcmsDestino;
	private BigDecimal fundoCombatePobreza;
	private BigDecimal valorIcmsRemetente;

	public BigDecimal getValorIcmsDestino() {
		return valorIcmsDestino;
	}

	public void setValorIcmsDestino(BigDecimal valorIcmsDestino) {
		this.valorIcmsDestino = valorIcmsDestino;
	}

	public BigDecimal getFundoCombatePobreza() {
		return fundoCombatePobreza;
	}

	public void setFundoCombatePobreza(BigDecimal fundoCombatePobreza) {
		this.fundoCombatePobreza = fundoCombatePobreza;
	}

	public BigDecimal getValorIcmsRemetente() {
		return valorIcmsRemetente;
	}

	public void setValorIcmsRemetente(BigDecimal valorIcmsRemetente) {
		this.valorIcmsRemetente = valorIcmsRemetente;
	}

	@Override
	public String getLayout() {
		// Output order is fundo, destino, remetente, which differs from the field order; each
		// amount goes through appendNumero with the same argument 2, and appendFim closes the
		// line.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getFundoCombatePobreza(), 2);
		appendNumero(sb, getValorIcmsDestino(), 2);
		appendNumero(sb, getValorIcmsRemetente(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
