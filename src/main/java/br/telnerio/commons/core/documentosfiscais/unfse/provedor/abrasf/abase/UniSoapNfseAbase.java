/*
 * Abase's UniSoapNfse subtype; it only forwards url, soapAction and operacao to the superclass
 * constructor.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseAbase extends UniSoapNfse {

    public UniSoapNfseAbase(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
