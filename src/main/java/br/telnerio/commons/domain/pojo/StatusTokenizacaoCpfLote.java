/*
 * Tracks a tokenization batch through five states, each tied to a StatusTransacaoScanntech value
 * and to a statusJson text that identifies the state in a status string. getPorStatusJson turns
 * such a text back into a constant, and in() tests whether a state belongs to a given set of
 * states.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import unnamed.XorStringDecoderA;

public enum StatusTokenizacaoCpfLote implements AbstractEnum<Integer> {

	AGUARDANDO_PROCESSAMENTO(0, StatusTransacaoScanntech.TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO),
	PROCESSANDO(1, StatusTransacaoScanntech.TOKENIZACAO_CPF_PROCESSANDO),
	SUCESSO(2, StatusTransacaoScanntech.LOTE_PROCESSADO),
	ERRO_ENVIO(3, StatusTransacaoScanntech.TOKENIZACAO_CPF_ERRO_ENVIO),
	ERRO_PROCESSAMENTO(4, StatusTransacaoScanntech.TOKENIZACAO_CPF_ERRO_PROCESSAMENTO);

	private final Integer id;
	private final String descricao;
	private final String statusJson;
	private final StatusTransacaoScanntech statusTransacaoScanntech;

	private StatusTokenizacaoCpfLote(Integer id, StatusTransacaoScanntech statusTransacaoScanntech) {
		this.id = id;
		this.statusTransacaoScanntech = statusTransacaoScanntech;
		this.descricao = XorStringDecoderA.decode("");
		this.statusJson = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getStatusJson() {
		return statusJson;
	}

	/** Situacao do processamento Scanntech que corresponde a esta situacao do lote. */
	public StatusTransacaoScanntech getStatusTransacaoScanntech() {
		return statusTransacaoScanntech;
	}

	/**
	 * Compares by identity over the varargs; called with no arguments it returns false.
	 */
	public boolean in(StatusTokenizacaoCpfLote... status) {
		for (StatusTokenizacaoCpfLote s : status) {
			if (this == s) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose statusJson equals the
	 * argument, ignoring case; a null argument or no match gives null, so callers must handle that
	 * result.
	 */
	public static StatusTokenizacaoCpfLote getPorStatusJson(String status) {
		for (StatusTokenizacaoCpfLote s : values()) {
			if (s.statusJson.equalsIgnoreCase(status)) {
				return s;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
