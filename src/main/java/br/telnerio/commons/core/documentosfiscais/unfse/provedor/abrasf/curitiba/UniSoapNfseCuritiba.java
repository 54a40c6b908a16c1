/*
 * SOAP client for the Curitiba provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.curitiba;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseCuritiba extends UniSoapNfse {

    public UniSoapNfseCuritiba(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
