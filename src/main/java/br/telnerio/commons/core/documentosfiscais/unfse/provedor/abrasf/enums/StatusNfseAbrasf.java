/*
 * getId hands the code back as a boxed Integer, not as text, so callers needing a String must
 * convert it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

/**
 * Situation of an NFS-e in the ABRASF layout: 1 normal, 2 cancelled.
 */
public enum StatusNfseAbrasf {

    NORMAL(1), CANCELADA(2);

    private final Integer id;

    StatusNfseAbrasf(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
