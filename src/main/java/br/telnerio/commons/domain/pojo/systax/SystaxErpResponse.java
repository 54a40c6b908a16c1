/*
 * A single-field wrapper linking the SOAP body to the response body; getBody returns null until
 * setBody runs.
 */
package br.telnerio.commons.domain.pojo.systax;

/**
 * Resposta do servico ERP da Systax dentro do envelope SOAP.
 */
public class SystaxErpResponse {

	private SystaxErpBody body;

	public SystaxErpBody getBody() {
		return body;
	}

	public void setBody(SystaxErpBody valor) {
		body = valor;
	}
}
