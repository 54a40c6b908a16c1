/*
 * Package-private accumulator for one SINTEGRA record 76 line. It holds the identification fields
 * of the communication invoice and running totals that start at zero and grow through the soma
 * methods. percentualIcms has no default and stays null until it is assigned.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Registro 76 do SINTEGRA: nota fiscal de servico de comunicacao e telecomunicacao (modelos 21 e 22), por CFOP e aliquota.
 */
class Sintegra76 {

	String cnpjCpf;
	String inscricaoEstadual;
	LocalDate emissao;
	String uf;
	String modelo;
	String serie;
	String subSerie;
	String numeroNotaFiscal;
	String cfop;
	String tipoReceita;
	String tipoEmissao;
	BigDecimal total = BigDecimal.ZERO;
	BigDecimal baseIcms = BigDecimal.ZERO;
	BigDecimal valorIcms = BigDecimal.ZERO;
	BigDecimal isentoNaoTributado = BigDecimal.ZERO;
	BigDecimal outros = BigDecimal.ZERO;
	BigDecimal percentualIcms;
	String status;

	/**
	 * Each soma method adds to its own total and skips null, so a total never becomes null through
	 * these methods and the order of the calls does not matter.
	 */
	void somaTotal(BigDecimal valor) {
		if (valor != null) {
			total = total.add(valor);
		}
	}

	void somaBaseIcms(BigDecimal valor) {
		if (valor != null) {
			baseIcms = baseIcms.add(valor);
		}
	}

	void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			valorIcms = valorIcms.add(valor);
		}
	}

	void somaValorIsento(BigDecimal valor) {
		if (valor != null) {
			isentoNaoTributado = isentoNaoTributado.add(valor);
		}
	}

	void somaValorOutros(BigDecimal valor) {
		if (valor != null) {
			outros = outros.add(valor);
		}
	}
}
