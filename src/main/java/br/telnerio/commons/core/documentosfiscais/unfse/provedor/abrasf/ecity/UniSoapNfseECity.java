/*
 * SOAP client for the ECity provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ecity;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseECity extends UniSoapNfse {

    public UniSoapNfseECity(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
