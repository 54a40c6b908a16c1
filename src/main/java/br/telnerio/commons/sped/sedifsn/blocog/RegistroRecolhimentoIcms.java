/*
 * Abstract base shared by the G605, G615 and G625 payment records. It stores the revenue code, the
 * collection document number, the payment date and the amount, and renders them as one line.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;

import java.math.BigDecimal;
import java.time.LocalDate;

public abstract class RegistroRecolhimentoIcms extends RegistroSedifSn {

	public static final long serialVersionUID = -1278128578875364775L;

	private String codigoReceita;
	private String numeroDocumentoArrecadacao;
	private LocalDate dataPagamento;
	private BigDecimal valor;

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public String getNumeroDocumentoArrecadacao() {
		return numeroDocumentoArrecadacao;
	}

	public void setNumeroDocumentoArrecadacao(String numeroDocumentoArrecadacao) {
		this.numeroDocumentoArrecadacao = numeroDocumentoArrecadacao;
	}

	public LocalDate getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(LocalDate dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Override
	public String getLayout() {
		// The field order is fixed: record code, revenue code, document number, payment date,
		// amount, then the end marker. Subclasses change only the record code, through their
		// annotation.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoReceita());
		appendString(sb, getNumeroDocumentoArrecadacao());
		appendData(sb, getDataPagamento());
		// Passes 2 as the number of decimal places for the amount.
		appendNumero(sb, getValor(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
