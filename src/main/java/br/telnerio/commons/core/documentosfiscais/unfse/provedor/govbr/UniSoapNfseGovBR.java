/*
 * Adds nothing to UniSoapNfse: its constructor passes url, soapAction, operacao and versao
 * straight to the parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govbr;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGovBR extends UniSoapNfse {

    public UniSoapNfseGovBR(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }
}
