/*
 * SOAP client for the Contass provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.contass;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseContass extends UniSoapNfse {

    public UniSoapNfseContass(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
