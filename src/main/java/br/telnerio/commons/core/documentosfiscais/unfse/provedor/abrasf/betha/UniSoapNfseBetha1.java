/*
 * First of the two Betha UniSoapNfse subtypes, adding no behaviour beyond forwarding its three
 * arguments.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.betha;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseBetha1 extends UniSoapNfse {

    public UniSoapNfseBetha1(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
