package br.telnerio.commons.sped.fiscal.blococ;

import java.math.BigDecimal;

public class AgrupadorBeneficioFiscalRS {

	private BigDecimal valor;

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public void somaValor(BigDecimal valor) {
		if (valor != null) {
			this.valor = this.valor == null ? valor : this.valor.add(valor);
		}
	}
}
