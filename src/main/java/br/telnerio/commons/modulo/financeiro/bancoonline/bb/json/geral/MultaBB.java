/*
 * Carries a fine setting for JSON binding: a numeric type code, the date it applies from, a
 * percentage and a fixed value, with plain accessors and no validation.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral;

import com.fasterxml.jackson.annotation.JsonFormat;
import java.math.BigDecimal;
import java.time.LocalDate;

public class MultaBB {

	private int tipo;
	/**
	 * The same dotted day.month.year pattern as the discount date applies, so 05.03 followed by
	 * the four-digit year maps to day 5 of month 3, and any other layout fails to bind.
	 */
	@JsonFormat(pattern = "dd.MM.yyyy")
	private LocalDate data;
	private BigDecimal porcentagem;
	private BigDecimal valor;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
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
