/*
 * Holds one E13 record: the accumulated value of a partial totalizer in the Z Reduction identified
 * by ECF serial plus CRZ. A taxed totalizer code such as 01T1800 carries its rate in its last four
 * characters, read by getAliquotaTotalizador.
 */
package evdemex.importacao;

import java.math.BigDecimal;

/**
 * Registro E13 do arquivo do Ato COTEPE/ICMS 17/04: valor acumulado de um totalizador parcial numa Redução Z.
 */
public class ImportaAtoCotepe1704_E13 {

	private String numeroSerie;
	private int crz;
	private String totalizador;
	/**
	 * Starts at zero so a record without a value adds as nothing.
	 */
	private BigDecimal valor = BigDecimal.ZERO;

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public int getCrz() {
		return crz;
	}

	public void setCrz(int crz) {
		this.crz = crz;
	}

	public String getTotalizador() {
		return totalizador;
	}

	public void setTotalizador(String totalizador) {
		this.totalizador = totalizador;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
