/*
 * Forwards the URL, SOAP action and operation unchanged to UniSoapNfse and adds nothing else.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.planej;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePlanej extends UniSoapNfse {

    public UniSoapNfsePlanej(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
