/*
 * Adapts the ABRASF document signer to this provider by handing one fixed string to the parent
 * constructor; all of the signing work is inherited unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;

import unnamed.XorStringDecoderB;

/**
 * Signature of the XML sent to the IssNet provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureIssNet extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureIssNet() {
        super(XorStringDecoderB.decryptWithFixedKey(""));
    }
}
