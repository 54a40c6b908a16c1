package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govdigital;

import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;

/**
 * The GovDigital NFS-e provider, which follows the ABRASF layout and web services as they stand in
 * ProvedorAbrasf, with the addresses and version set in its parameters.
 */
public class ProvedorGovDigital extends ProvedorAbrasf {

    public ProvedorGovDigital(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }
}
