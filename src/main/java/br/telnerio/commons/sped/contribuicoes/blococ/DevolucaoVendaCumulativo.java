/*
 * Plain holder for one returned sale: entry date, document number, series, and the PIS and COFINS
 * amounts. Unlike the record classes it has no layout method, and RegistroC010 keeps these objects
 * in devolucoesVendasCumulativo.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DevolucaoVendaCumulativo {

	private LocalDate dataEntrada;
	private String numeroDocumento;
	private String serie;
	/**
	 * The amounts start null and are stored as given, with no rounding or summing here.
	 */
	private BigDecimal valorPis;
	private BigDecimal valorCofins;

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}
}
