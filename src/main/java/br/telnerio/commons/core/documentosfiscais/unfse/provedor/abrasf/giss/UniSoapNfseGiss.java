/*
 * SOAP client for the Giss provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGiss extends UniSoapNfse {

    public UniSoapNfseGiss(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
