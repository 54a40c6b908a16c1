/*
 * Passes url, SOAP action and operation unchanged to UniSoapNfse, adding no behaviour of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseEeL extends UniSoapNfse {

    public UniSoapNfseEeL(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
