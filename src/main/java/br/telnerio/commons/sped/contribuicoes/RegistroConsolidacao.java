/*
 * Abstract base for consolidation records. It adds item, model, period, NCM and item total to
 * RegistroSped and renders them as one line in a fixed field order, with the record code taken
 * from the inherited getRegistro.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.sped.fiscal.RegistroSped;

import java.math.BigDecimal;
import java.time.LocalDate;

public abstract class RegistroConsolidacao extends RegistroSped {

	private String codigoItem;
	private String codigoModelo;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String codigoNCM;
	private BigDecimal valorTotalItem;

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getCodigoNCM() {
		return codigoNCM;
	}

	public void setCodigoNCM(String codigoNCM) {
		this.codigoNCM = codigoNCM;
	}

	public BigDecimal getValorTotalItem() {
		return valorTotalItem;
	}

	public void setValorTotalItem(BigDecimal valorTotalItem) {
		this.valorTotalItem = valorTotalItem;
	}

	@Override
	public String getLayout() {
		// The order of the appends is the field order of the line, so moving one call shifts every
		// later field. Dates and the total go through their own formatters, the total at two
		// decimals.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoModelo());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getCodigoItem());
		appendString(sb, getCodigoNCM());
		// Fills a position this class never sets, which keeps the total in its place.
		appendString(sb, "");
		appendNumero(sb, getValorTotalItem(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
