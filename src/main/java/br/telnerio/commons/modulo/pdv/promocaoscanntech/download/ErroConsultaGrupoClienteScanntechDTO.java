/*
 * Holds the code and message of a failed CRM group query and formats them as one line.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import unnamed.XorStringDecoderB;

/**
 * Erro devolvido pelo CRM da Scanntech na consulta dos clientes (tokens) de um grupo.
 */
public class ErroConsultaGrupoClienteScanntechDTO {

	private String errorCode;
	private String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		// The code and a separator are written only when the code is non-null and non-empty, and
		// the message only when it is non-null; a null code gives just the message.
		StringBuilder texto = new StringBuilder();
		if (errorCode != null && !errorCode.isEmpty()) {
			texto.append(errorCode).append(XorStringDecoderB.decode(""));
		}
		if (errorMessage != null) {
			texto.append(errorMessage);
		}
		return texto.toString();
	}
}
