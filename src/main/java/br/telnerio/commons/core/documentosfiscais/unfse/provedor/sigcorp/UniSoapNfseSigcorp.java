/*
 * SOAP client for this provider, built with URL, SOAP action and operation, adding nothing to the
 * base class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSigcorp extends UniSoapNfse {

    public UniSoapNfseSigcorp(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
