/*
 * Passes the layout version straight to NfseDocumentSignatureAbrasf and adds no behavior, so all
 * the signing logic lives in that parent class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;


/**
 * Signature of the XML sent to the Goiania provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureGoiania extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureGoiania(String versao) {
        super(versao);
    }
}
