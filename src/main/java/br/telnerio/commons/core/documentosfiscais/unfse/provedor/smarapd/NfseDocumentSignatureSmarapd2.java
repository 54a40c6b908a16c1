/*
 * Signs this provider's XML with the ABRASF signature logic, adding no behavior of its own and
 * only passing the layout version to the parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;


/**
 * Signature of the XML sent to the Smarapd2 provider: the ABRASF signature of the lot and of each RPS,
 * with the layout version and the tags of this provider.
 */
public class NfseDocumentSignatureSmarapd2 extends NfseDocumentSignatureAbrasf {

    public NfseDocumentSignatureSmarapd2(String versao) {
        super(versao);
    }
}
