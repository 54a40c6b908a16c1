/*
 * Abstract base for the C180 and C185 registers, holding the item's ICMS value and product code.
 * Each subclass supplies its own register code and getLayout.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;

import java.math.BigDecimal;

public abstract class RegistroICMSEfetivo extends RegistroSped {

	/**
	 * Neither subclass prints this value in getLayout; it is kept for other code that reads it.
	 */
	private BigDecimal valor;
	private String codigoProduto;

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
}
