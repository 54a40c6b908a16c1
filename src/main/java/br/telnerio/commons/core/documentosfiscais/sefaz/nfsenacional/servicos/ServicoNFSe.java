package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;

/**
 * Base of the services of the national NFS-e (issue, events, queries), which work through the
 * transmitter of the branch.
 */
public class ServicoNFSe<T extends TransmissorNFSeLocal> {

    private final T transmissor;

    public ServicoNFSe(T transmissor) {
        this.transmissor = transmissor;
    }

    public T getTransmissor() {
        return transmissor;
    }
}
