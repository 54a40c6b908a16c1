/*
 * Joinville SOAP client that hands the endpoint URL and SOAP action to UniSoapNfse and adds
 * nothing of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseJoinville extends UniSoapNfse {

    public UniSoapNfseJoinville(String url, String soapAction) {
        super(url, soapAction);
    }
}
