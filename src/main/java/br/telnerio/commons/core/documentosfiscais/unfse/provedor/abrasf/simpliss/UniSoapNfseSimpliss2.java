/*
 * A second SOAP client type in this package, built from only the endpoint, SOAP action and
 * operation, with no version or credentials.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSimpliss2 extends UniSoapNfse {

    public UniSoapNfseSimpliss2(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
