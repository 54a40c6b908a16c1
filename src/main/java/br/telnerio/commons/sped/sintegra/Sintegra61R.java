/*
 * Accumulates a record 61R line for one product and rate within a fixed reference month. Quantity,
 * gross value and ICMS base grow through the soma methods, which skip null. The month is set once
 * in the constructor and formatted only on read; the product code and the rate are plain settable
 * values.
 */
package br.telnerio.commons.sped.sintegra;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import unnamed.XorStringDecoderB;

/**
 * Registro 61R do SINTEGRA: resumo mensal, por produto e aliquota, dos itens dos documentos do registro 61.
 */
public class Sintegra61R {

	private static final String TIPO = XorStringDecoderB.decode("");

	private final LocalDate mesReferencia;
	private String codigoProduto;
	/**
	 * The rate starts at zero and is replaced, not summed, by setAliquotaIcms.
	 */
	private BigDecimal aliquotaIcms = BigDecimal.ZERO;
	private BigDecimal quantidade = BigDecimal.ZERO;
	private BigDecimal valorBruto = BigDecimal.ZERO;
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;

	public Sintegra61R(LocalDate mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getTipo() {
		return TIPO;
	}

	/** Mes e ano de referencia (MMAAAA). */
	public String getData() {
		// A null month gives an empty string instead of throwing.
		return mesReferencia == null ? "" : mesReferencia.format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void somaQuantidade(BigDecimal valor) {
		// The sums keep full precision; unlike 60D and 60R, no rounding is applied on read here.
		if (valor != null) {
			quantidade = quantidade.add(valor);
		}
	}

	public BigDecimal getValorBruto() {
		return valorBruto;
	}

	public void somaValorBruto(BigDecimal valor) {
		if (valor != null) {
			valorBruto = valorBruto.add(valor);
		}
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void somaValorBaseIcms(BigDecimal valor) {
		if (valor != null) {
			valorBaseIcms = valorBaseIcms.add(valor);
		}
	}
}
