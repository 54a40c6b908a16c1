package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet;

import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;

/**
 * The IssNet NFS-e provider, which follows the ABRASF layout and web services as they stand in
 * ProvedorAbrasf, with the addresses and version set in its parameters.
 */
public class ProvedorIssNet extends ProvedorAbrasf {

    public ProvedorIssNet(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }
}
