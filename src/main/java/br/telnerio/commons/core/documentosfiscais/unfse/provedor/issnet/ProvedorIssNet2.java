package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet;

import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;

/**
 * The IssNet2 NFS-e provider, which follows the ABRASF layout and web services as they stand in
 * ProvedorAbrasf, with the addresses and version set in its parameters.
 */
public class ProvedorIssNet2 extends ProvedorAbrasf {

    public ProvedorIssNet2(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }
}
