/*
 * A second UniSoapNfse subclass with the same code as UniSoapNfseEeL; it forwards its three
 * constructor arguments unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseEeL2 extends UniSoapNfse {

    public UniSoapNfseEeL2(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
