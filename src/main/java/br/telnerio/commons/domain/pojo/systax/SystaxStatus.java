/*
 * A plain holder for two strings. The status is kept as text, not parsed to a number or enum, so
 * comparisons against it use string equality.
 */
package br.telnerio.commons.domain.pojo.systax;

/**
 * Situacao devolvida pela Systax numa resposta: o codigo do status e a mensagem.
 */
public class SystaxStatus {

	private String status;
	private String mensagemStatus;

	public String getStatus() {
		return status;
	}

	public void setStatus(String valor) {
		status = valor;
	}

	public String getMensagemStatus() {
		return mensagemStatus;
	}

	public void setMensagemStatus(String valor) {
		mensagemStatus = valor;
	}
}
