/*
 * SOAP endpoint for this provider: it forwards the URL, SOAPAction and operation name unchanged to
 * UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tributus;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseTributus extends UniSoapNfse {

    public UniSoapNfseTributus(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
