/*
 * Gives the UniSoapNfse SOAP client a type of its own, passing the endpoint URL, SOAP action and
 * operation unchanged to the parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.rlz;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseRLZ extends UniSoapNfse {

    public UniSoapNfseRLZ(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
