/*
 * Forwards the URL, SOAP action, operation and layout version unchanged to UniSoapNfse, with no
 * behavior of its own.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.pronim;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePronim extends UniSoapNfse {

    public UniSoapNfsePronim(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }
}
