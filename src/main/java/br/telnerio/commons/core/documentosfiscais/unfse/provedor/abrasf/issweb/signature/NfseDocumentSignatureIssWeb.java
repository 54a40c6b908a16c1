/*
 * The only added code is a constructor that hands the version to NfseDocumentSignatureAbrasf, so
 * any change to signing for this provider has to be made in that parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;


/**
 * Signature of the XML sent to the IssWeb provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureIssWeb extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureIssWeb(String versao) {
        super(versao);
    }
}
