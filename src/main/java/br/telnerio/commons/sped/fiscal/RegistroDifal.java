package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;

public class RegistroDifal {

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
}
