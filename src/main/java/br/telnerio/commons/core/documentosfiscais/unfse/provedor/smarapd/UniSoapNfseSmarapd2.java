/*
 * SOAP client for this provider, built with URL, SOAP action and operation, adding nothing to the
 * base class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSmarapd2 extends UniSoapNfse {

    public UniSoapNfseSmarapd2(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
