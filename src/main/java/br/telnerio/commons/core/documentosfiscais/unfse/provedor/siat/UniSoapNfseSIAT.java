/*
 * SOAP client for this provider, built with URL, SOAP action, operation and layout version, all
 * passed unchanged to the base class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSIAT extends UniSoapNfse {

    public UniSoapNfseSIAT(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }
}
