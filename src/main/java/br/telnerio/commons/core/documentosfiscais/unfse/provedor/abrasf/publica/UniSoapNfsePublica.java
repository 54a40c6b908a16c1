/*
 * Gives the UniSoapNfse SOAP client a type of its own, passing the endpoint URL, SOAP action and
 * operation unchanged to the parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePublica extends UniSoapNfse {

    public UniSoapNfsePublica(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
