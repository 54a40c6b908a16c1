/*
 * Holds the only indDest code offered here, and getId returns the Integer given to the constant,
 * which is 0 for PROPRIO.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * indDest of the IBS/CBS group of the national NFS-e: 0 the acquirer is the taker itself.
 */
public enum DestinatarioServicoNFSe {

    PROPRIO(0);

    private final Integer id;

    DestinatarioServicoNFSe(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
