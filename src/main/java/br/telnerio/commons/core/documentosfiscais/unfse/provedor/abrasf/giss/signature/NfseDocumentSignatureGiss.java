/*
 * Passes the layout version straight to NfseDocumentSignatureAbrasf and adds nothing, so Giss
 * signing behaves exactly as the parent does for that version.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;


/**
 * Signature of the XML sent to the Giss provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureGiss extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureGiss(String versao) {
        super(versao);
    }
}
