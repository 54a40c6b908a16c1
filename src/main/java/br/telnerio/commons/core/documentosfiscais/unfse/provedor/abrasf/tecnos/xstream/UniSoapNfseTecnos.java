/*
 * SOAP endpoint for this provider: it passes the URL, SOAPAction and operation name unchanged to
 * UniSoapNfse and adds no behaviour of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseTecnos extends UniSoapNfse {

    public UniSoapNfseTecnos(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
