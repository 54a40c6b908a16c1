/*
 * Package-private accumulator for a record 51 line. The total and the IPI value start at zero and
 * grow through somaTotal and somaIPI, which skip null values.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Registro 51 do SINTEGRA: total da nota fiscal com IPI, por CFOP.
 */
class Sintegra51 {

	String cnpjCpf;
	String inscricaoEstadual;
	LocalDate emissao;
	String estado;
	String serie;
	String numeroNotaFiscal;
	String cfop;
	BigDecimal total = BigDecimal.ZERO;
	BigDecimal valorIpi = BigDecimal.ZERO;
	String situacao;

	void somaTotal(BigDecimal valor) {
		if (valor != null) {
			total = total.add(valor);
		}
	}

	void somaIPI(BigDecimal valor) {
		if (valor != null) {
			valorIpi = valorIpi.add(valor);
		}
	}
}
