/*
 * Passes the layout version to NfseDocumentSignatureAbrasf and adds no behaviour of its own, so
 * signing follows the parent exactly with that version.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;


/**
 * Signature of the XML sent to the Simpliss provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureSimpliss extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureSimpliss(String versao) {
        super(versao);
    }
}
