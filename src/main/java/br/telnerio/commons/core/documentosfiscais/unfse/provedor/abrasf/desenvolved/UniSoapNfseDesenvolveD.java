/*
 * SOAP client for the DesenvolveD provider that adds no behaviour of its own and passes its URL,
 * SOAP action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.desenvolved;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseDesenvolveD extends UniSoapNfse {

    public UniSoapNfseDesenvolveD(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
