/*
 * SOAP client for the Ginfes provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGinfes extends UniSoapNfse {

    public UniSoapNfseGinfes(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
