/*
 * Signer for one NFS-e provider. It passes one fixed text to the parent constructor and takes all
 * of its signing behaviour unchanged from the parent class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;

import unnamed.XorStringDecoderB;

/**
 * Signature of the XML sent to the Infisc provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureInfisc extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureInfisc() {
        super(XorStringDecoderB.decryptWithFixedKey(""));
    }
}
