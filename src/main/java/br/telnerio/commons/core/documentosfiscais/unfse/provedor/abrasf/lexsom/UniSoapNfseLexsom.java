/*
 * Forwards the URL, SOAP action and operation unchanged to UniSoapNfse and adds nothing else.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.lexsom;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseLexsom extends UniSoapNfse {

    public UniSoapNfseLexsom(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
