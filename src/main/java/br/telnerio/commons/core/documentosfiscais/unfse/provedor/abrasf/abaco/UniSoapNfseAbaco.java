/*
 * Abaco subtype of UniSoapNfse adding nothing: url, soapAction and operacao pass unchanged to the
 * superclass.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abaco;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseAbaco extends UniSoapNfse {

    public UniSoapNfseAbaco(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
