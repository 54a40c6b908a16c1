/*
 * Stores the TransmissorNfseLocal passed to the constructor and returns it from getTransmissor();
 * no method here reassigns it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.common;

import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;

public class ServicoBaseNFSE {

    private TransmissorNfseLocal transmissor;

    public ServicoBaseNFSE(TransmissorNfseLocal transmissor) {
        this.transmissor = transmissor;
    }

    public TransmissorNfseLocal getTransmissor() {
        return transmissor;
    }
}
