/*
 * Pairs a code and a description with a running BigDecimal total that somaValor builds up.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import java.math.BigDecimal;

public class AgrupadorBeneficioFiscalRS {

	private final String codigo;
	private final String descricao;
	private BigDecimal valor;

	public AgrupadorBeneficioFiscalRS(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	/**
	 * Null amounts are skipped and the first non-null one becomes the total; e.g. null, 10.00,
	 * 2.50 give 12.50, and with no adds getValor stays null.
	 */
	public void somaValor(BigDecimal valor) {
		if (valor != null) {
			this.valor = this.valor == null ? valor : this.valor.add(valor);
		}
	}
}
