/*
 * Infisc SOAP endpoint type. It passes URL, SOAP action and operation unchanged to UniSoapNfse and
 * adds no behaviour of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseInfisc extends UniSoapNfse {

    public UniSoapNfseInfisc(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
