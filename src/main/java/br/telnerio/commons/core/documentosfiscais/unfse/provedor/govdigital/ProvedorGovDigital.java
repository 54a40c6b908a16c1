/*
 * Adds no behavior of its own: the only member hands the TransmissorNfseLocal to ProvedorIssNet2,
 * so every request comes from that parent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govdigital;

import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.ProvedorIssNet2;

/**
 * The GovDigital NFS-e provider, which follows the ABRASF 2.02 layout and web services as ProvedorIssNet2 sends
 * them (asynchronous lot, cancel and query by RPS), with the addresses and version set in its parameters.
 */
public class ProvedorGovDigital extends ProvedorIssNet2 {

    public ProvedorGovDigital(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }
}
