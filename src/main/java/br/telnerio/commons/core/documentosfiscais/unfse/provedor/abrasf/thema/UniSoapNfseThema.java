/*
 * SOAP endpoint for this provider: it hands the URL, SOAPAction and operation name straight to
 * UniSoapNfse without adding anything.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.thema;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseThema extends UniSoapNfse {

    public UniSoapNfseThema(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
