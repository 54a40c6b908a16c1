/*
 * Paulista SOAP client that passes the URL, SOAP action and operation to the three-argument
 * UniSoapNfse constructor and adds nothing else.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.paulista;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePaulista extends UniSoapNfse {

    public UniSoapNfsePaulista(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
