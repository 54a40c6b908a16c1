/*
 * SOAP endpoint for this provider: it forwards the URL, SOAPAction and operation name unchanged to
 * UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.webIss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseWebIss2 extends UniSoapNfse {

    public UniSoapNfseWebIss2(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
