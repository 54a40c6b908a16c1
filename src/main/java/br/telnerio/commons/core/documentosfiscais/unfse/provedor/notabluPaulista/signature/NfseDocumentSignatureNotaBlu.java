/*
 * Extends the ABRASF signer, handing its constructor the value decoded by XorStringDecoderB, and
 * keeps its own reference to the private key.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;

import java.security.PrivateKey;

import unnamed.XorStringDecoderB;

/**
 * Signature of the XML sent to the NotaBlu provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider. The private key also signs the plain strings
 * this provider asks for (cancellation), so it stays at hand.
 */
public class NfseDocumentSignatureNotaBlu extends NfseDocumentSignatureAbrasf {

    private PrivateKey key;

    /**
     * The decoded string goes to NfseDocumentSignatureAbrasf's constructor.
     */
    public NfseDocumentSignatureNotaBlu() {
        super(XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public void setPrivateKey(PrivateKey chave) {
        super.setPrivateKey(chave);
        key = chave;
    }

    /**
     * Null until setPrivateKey has been called.
     */
    public PrivateKey getKey() {
        return key;
    }
}
