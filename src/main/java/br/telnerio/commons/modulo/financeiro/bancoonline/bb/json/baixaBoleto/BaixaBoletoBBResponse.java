package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.baixaBoleto;

import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.BBResponse;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;

public class BaixaBoletoBBResponse extends BBResponse {

	private String numeroContratoCobranca;

	/**
	 * Jackson reads and writes this date with dots between day, month and four-digit year, so a
	 * dash-separated ISO value will not parse into this field.
	 */
	@JsonFormat(pattern = "dd.MM.yyyy")
	private LocalDate dataBaixa;

	private String horarioBaixa;

	public String getNumeroContratoCobranca() {
		return numeroContratoCobranca;
	}

	public void setNumeroContratoCobranca(String numeroContratoCobranca) {
		this.numeroContratoCobranca = numeroContratoCobranca;
	}

	public LocalDate getDataBaixa() {
		return dataBaixa;
	}

	public void setDataBaixa(LocalDate dataBaixa) {
		this.dataBaixa = dataBaixa;
	}

	public String getHorarioBaixa() {
		return horarioBaixa;
	}

	public void setHorarioBaixa(String horarioBaixa) {
		this.horarioBaixa = horarioBaixa;
	}

}
