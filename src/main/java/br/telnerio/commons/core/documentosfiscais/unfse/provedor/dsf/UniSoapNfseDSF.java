/*
 * SOAP client for the DSF provider; it only forwards the URL, SOAP action, operation and version
 * to UniSoapNfse and adds nothing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseDSF extends UniSoapNfse {

    public UniSoapNfseDSF(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }
}
