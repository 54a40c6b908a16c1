/*
 * Holds tempo_ate_permitir_novamente as a BigDecimal; the underscored field and accessor names let
 * Jackson match that JSON key without an annotation.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

import java.math.BigDecimal;

public class ThrottlingMercos {

	private BigDecimal tempo_ate_permitir_novamente;

	public BigDecimal getTempo_ate_permitir_novamente() {
		return tempo_ate_permitir_novamente;
	}

	public void setTempo_ate_permitir_novamente(BigDecimal tempo_ate_permitir_novamente) {
		this.tempo_ate_permitir_novamente = tempo_ate_permitir_novamente;
	}
}
