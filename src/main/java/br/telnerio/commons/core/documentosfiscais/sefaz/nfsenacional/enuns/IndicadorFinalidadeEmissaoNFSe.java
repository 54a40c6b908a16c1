/*
 * Offers only the regular finNFSe code, and getId hands back the Integer 0 that the constructor
 * stores.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * finNFSe of the national NFS-e: 0 regular issue.
 */
public enum IndicadorFinalidadeEmissaoNFSe {

    REGULAR(0);

    private final Integer id;

    IndicadorFinalidadeEmissaoNFSe(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
