/*
 * SOAP client for the Dbseller provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.dbseller;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseDbseller extends UniSoapNfse {

    public UniSoapNfseDbseller(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
