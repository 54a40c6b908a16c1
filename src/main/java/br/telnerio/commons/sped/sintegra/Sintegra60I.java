/*
 * Holds one 60I item line from a fiscal receipt: date, series, COO, item number, product,
 * quantity, unit price and a base that is set directly rather than summed. The tax situation code
 * decides whether the base and the ICMS are reported. Non-taxed codes yield zero for both while
 * the stored base is kept unchanged.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Registro 60I do SINTEGRA: item de cupom fiscal emitido por ECF.
 */
public class Sintegra60I {

	private static final String TIPO = XorStringDecoderB.decode("");

	private LocalDate data;
	private String numeroSerie;
	private int coo;
	private int numeroItem;
	private String codigoProduto;
	private BigDecimal quantidade = BigDecimal.ZERO;
	private BigDecimal precoUnitario = BigDecimal.ZERO;
	private BigDecimal baseCalculo = BigDecimal.ZERO;
	private String tributacaoGeral;

	public String getTipo() {
		return TIPO;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	/**
	 * The document model is always the receipt model; it is not stored per instance.
	 */
	public String getModeloDocumentoFiscal() {
		return ModeloNotaFiscal.CUPOM_FISCAL.getModeloSpedFiscal();
	}

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public int getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(int numeroItem) {
		this.numeroItem = numeroItem;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	/**
	 * Defaults to zero, but the setter can replace it with null; unlike 60D, no rounding is
	 * applied on read.
	 */
	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public BigDecimal getBaseCalculo() {
		// The stored base is reported only for taxed codes; with a code such as F this returns
		// zero even if a base was set.
		return isTributado(tributacaoGeral) ? baseCalculo : BigDecimal.ZERO;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	public void setTributacaoGeral(String tributacaoGeral) {
		this.tributacaoGeral = tributacaoGeral;
	}

	public String situacaoTributaria() {
		return tributacaoGeral;
	}

	public BigDecimal getValorIcms() {
		// Here the base is set by callers and can be null, so it is checked before multiplying.
		// Example: base 45.90 with code 1800 gives 45.90 × 0.18 = 8.262, rounded half-even to
		// 8.26.
		return isTributado(tributacaoGeral) && baseCalculo != null ? baseCalculo.multiply(aliquota(tributacaoGeral)).setScale(2, RoundingMode.HALF_EVEN)
				: BigDecimal.ZERO;
	}

	/** Situacao tributaria com a aliquota em quatro digitos (ex.: 1700) e tributada; as demais (F, I, N, CANC, ISS) nao. */
	private static boolean isTributado(String tributacao) {
		// The checks before parseInt keep it from throwing on non-numeric codes. A code of zeros
		// passes them but fails the positive test.
		return tributacao != null && tributacao.length() == 4 && Util.isApenasNumeros(tributacao) && Integer.parseInt(tributacao) > 0;
	}

	/** Aliquota como fracao: os quatro digitos trazem os centesimos do percentual (1700 = 17,00 % = 0,17). */
	private static BigDecimal aliquota(String tributacao) {
		return new BigDecimal(tributacao).movePointLeft(4);
	}
}
