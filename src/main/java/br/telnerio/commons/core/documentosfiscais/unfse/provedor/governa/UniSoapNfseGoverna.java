/*
 * Adds nothing to UniSoapNfse; it uses the three-argument parent constructor, so no version is
 * passed.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGoverna extends UniSoapNfse {

    public UniSoapNfseGoverna(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
