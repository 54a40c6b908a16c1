/*
 * Holds one read-only row of the register 1601 conference report: two origin labels with their
 * numbers, a date, a value, a Tipo1601, entity and intermediary codes, and the product, service
 * and other amounts. Every field is fixed by the constructor and only read afterwards, so a row
 * never changes once built.
 */
package br.telnerio.commons.sped.fiscal;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Linha do relatorio de conferencia do registro 1601.
 */
public class ImpressaoRegistro1601 {

	/**
	 * Public label constants, each resolved through XorStringDecoderB once when the class loads.
	 * The constructor does not check that an origin argument matches one of them.
	 */
	public static final String NF = XorStringDecoderB.decode("");
	public static final String CTE = XorStringDecoderB.decode("");
	public static final String RECEBIMENTO = XorStringDecoderB.decode("");
	public static final String CUPOM = XorStringDecoderB.decode("");
	public static final String NFCE = XorStringDecoderB.decode("");
	public static final String SAT = XorStringDecoderB.decode("");

	private final String primeiraOrigem;
	private final String numeroPrimeiraOrigem;
	private final String segundaOrigem;
	private final String numeroSegundaOrigem;
	private final LocalDate data;
	private final BigDecimal valor;
	private final Tipo1601 tipo;
	private final String codigoEntidade;
	private final String codigoIntermediador;
	private final BigDecimal produtos;
	private final BigDecimal servicos;
	private final BigDecimal outros;

	public ImpressaoRegistro1601(String primeiraOrigem, String numeroPrimeiraOrigem, String segundaOrigem, String numeroSegundaOrigem, LocalDate data,
			BigDecimal valor, Tipo1601 tipo, String codigoEntidade, String codigoIntermediador, BigDecimal produtos, BigDecimal servicos, BigDecimal outros) {
		this.primeiraOrigem = primeiraOrigem;
		this.numeroPrimeiraOrigem = numeroPrimeiraOrigem;
		this.segundaOrigem = segundaOrigem;
		this.numeroSegundaOrigem = numeroSegundaOrigem;
		this.data = data;
		// Null amounts become BigDecimal.ZERO, so getValor, getProdutos, getServicos and getOutros
		// never return null and callers can add them directly. The strings, the date and tipo are
		// stored as given and may be null.
		this.valor = valor == null ? BigDecimal.ZERO : valor;
		this.tipo = tipo;
		this.codigoEntidade = codigoEntidade;
		this.codigoIntermediador = codigoIntermediador;
		this.produtos = produtos == null ? BigDecimal.ZERO : produtos;
		this.servicos = servicos == null ? BigDecimal.ZERO : servicos;
		this.outros = outros == null ? BigDecimal.ZERO : outros;
	}

	public String getPrimeiraOrigem() {
		return primeiraOrigem;
	}

	public String getNumeroPrimeiraOrigem() {
		return numeroPrimeiraOrigem;
	}

	public String getSegundaOrigem() {
		return segundaOrigem;
	}

	public String getNumeroSegundaOrigem() {
		return numeroSegundaOrigem;
	}

	public LocalDate getData() {
		return data;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public Tipo1601 getTipo() {
		return tipo;
	}

	public String getCodigoEntidade() {
		return codigoEntidade;
	}

	public String getCodigoIntermediador() {
		return codigoIntermediador;
	}

	public BigDecimal getProdutos() {
		return produtos;
	}

	public BigDecimal getServicos() {
		return servicos;
	}

	public BigDecimal getOutros() {
		return outros;
	}
}
