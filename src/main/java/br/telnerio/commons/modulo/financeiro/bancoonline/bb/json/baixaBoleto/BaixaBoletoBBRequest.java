/*
 * Request object that adds one int, numeroConvenio, to UniRestRequest; the constructor requires it
 * and the setter can replace it later.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.baixaBoleto;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BaixaBoletoBBRequest extends UniRestRequest {

	private int numeroConvenio;
	
	public BaixaBoletoBBRequest(int numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}

	public int getNumeroConvenio() {
		return numeroConvenio;
	}

	public void setNumeroConvenio(int numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}	
	
}
