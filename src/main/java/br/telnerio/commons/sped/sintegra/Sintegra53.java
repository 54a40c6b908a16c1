/*
 * Package-private accumulator for a record 53 line. Identifying fields are set directly, while the
 * ST base, ST ICMS and expenses start at zero and grow through their soma methods.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Registro 53 do SINTEGRA: substituicao tributaria da nota fiscal, por CFOP.
 */
class Sintegra53 {

	String cnpjCpf;
	String inscricaoEstadual;
	LocalDate emissao;
	String estado;
	String modelo;
	String serie;
	String numeroNotaFiscal;
	String cfop;
	String tipoEmissao;
	BigDecimal baseIcmsST = BigDecimal.ZERO;
	BigDecimal icmsST = BigDecimal.ZERO;
	BigDecimal despesas = BigDecimal.ZERO;
	String situacao;
	String codigoAntecipacao;

	/**
	 * A null value leaves the sum unchanged.
	 */
	void somaBaseIcmsST(BigDecimal valor) {
		if (valor != null) {
			baseIcmsST = baseIcmsST.add(valor);
		}
	}

	void somaIcmsST(BigDecimal valor) {
		if (valor != null) {
			icmsST = icmsST.add(valor);
		}
	}

	void somaDespesas(BigDecimal valor) {
		if (valor != null) {
			despesas = despesas.add(valor);
		}
	}
}
