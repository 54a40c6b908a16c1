/*
 * SOAP client for this provider's national layout, built with URL, SOAP action and operation,
 * adding nothing to the base class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSmarapdNacional extends UniSoapNfse {

    public UniSoapNfseSmarapdNacional(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
