/*
 * Passes the URL, SOAP action and operation unchanged to UniSoapNfse, adding no state or behavior
 * of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.joaopessoa;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseJoaoPessoa extends UniSoapNfse {

    public UniSoapNfseJoaoPessoa(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
