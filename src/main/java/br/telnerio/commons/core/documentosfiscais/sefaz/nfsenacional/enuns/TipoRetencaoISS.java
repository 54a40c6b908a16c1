/*
 * Holds the tpRetISSQN codes and tells whether any withholding applies.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * tpRetISSQN of the national NFS-e: 1 not withheld, 2 withheld by the taker, 3 by the intermediary.
 */
public enum TipoRetencaoISS {

    NAO(1), RETIDO_TOMADOR(2), RETIDO_INTERMEDIARIO(3);

    private final Integer id;

    TipoRetencaoISS(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns true for either withholding party: RETIDO_TOMADOR (2) and RETIDO_INTERMEDIARIO (3)
     * give true, and NAO (1) gives false.
     */
    public boolean isRetido() {
        return this != NAO;
    }
}
