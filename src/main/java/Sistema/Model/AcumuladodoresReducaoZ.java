/*
 * Holds one accumulator entry made of a type, a rate, a taxable base and an index string; the tax
 * amount is computed on each getImposto call rather than stored, so changing base or rate through
 * the setters changes the next result.
 */
package Sistema.Model;

import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.CapturaBinCartaoSitef;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class AcumuladodoresReducaoZ {

	/**
	 * Values for tipo; toString compares tipo with 0, the ICMS value, and takes its second branch
	 * for ISS and for any other number.
	 */
	public static final int ICMS = 0;
	public static final int ISS = 1;
	private BigDecimal aliquota;
	private BigDecimal basecalculo;
	private int tipo;
	private String indice;

	public AcumuladodoresReducaoZ(int tipo, BigDecimal aliquota, BigDecimal basecalculo, String indice) {
		this.tipo = tipo;
		this.aliquota = aliquota;
		this.basecalculo = basecalculo;
		this.indice = indice;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getBasecalculo() {
		return basecalculo;
	}

	public void setBasecalculo(BigDecimal basecalculo) {
		this.basecalculo = basecalculo;
	}

	public BigDecimal getImposto() {
		if (Util.bigDecimalNullOrZero(this.basecalculo) || Util.bigDecimalNullOrZero(this.aliquota))
			return BigDecimal.ZERO;
		// Multiplies base by rate, then divides by Util.CEM at scale 2 with ROUND_DOWN, so extra
		// digits are cut off rather than rounded: a quotient of 12.3456 yields 12.34, not 12.35.
		return this.basecalculo.multiply(this.aliquota).divide(Util.CEM, 2, BigDecimal.ROUND_DOWN);
	}

	public String getIndice() {
		return this.indice;
	}

	public void setIndice(String indice) {
		this.indice = indice;
	}

	@Override
	public String toString() {
		if (tipo == 0) {
			return "" + (aliquota
					.compareTo(new BigDecimal(CapturaBinCartaoSitef.unmaskSitefText(""))) < 0 ? "" : "")
					+ Util.removeChar(aliquota.toString(), '.');
		}

		return "" + (aliquota.compareTo(new BigDecimal(SeparaPagamentos.decodeString(""))) < 0 ? "" : "")
				+ Util.removeChar(this.aliquota.toString(), '.');
	}
}
