/*
 * Forwards the URL, SOAP action and operation unchanged to UniSoapNfse, adding no state or
 * behavior of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGoiania extends UniSoapNfse {

    public UniSoapNfseGoiania(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
