package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;

import unnamed.XorStringDecoderB;

/**
 * Signature of the XML sent to the NotaBlu provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureNotaBlu extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureNotaBlu() {
        super(XorStringDecoderB.decryptWithFixedKey(""));
    }
}
