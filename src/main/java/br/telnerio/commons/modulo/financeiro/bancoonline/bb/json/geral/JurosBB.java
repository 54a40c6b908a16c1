/*
 * Carries an interest setting for JSON binding as a numeric type code with a percentage and a
 * fixed value; unlike the fine and discount types it has no date.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral;

import java.math.BigDecimal;

public class JurosBB {

	/**
	 * As a primitive int, tipo is 0 when it is never set or is absent from the JSON.
	 */
	private int tipo;
	private BigDecimal porcentagem;
	private BigDecimal valor;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getPorcentagem() {
		return porcentagem;
	}

	public void setPorcentagem(BigDecimal porcentagem) {
		this.porcentagem = porcentagem;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
