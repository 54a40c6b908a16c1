/*
 * getId returns the code as a boxed Integer, not as text, so it must be converted before going
 * into a String field.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

/**
 * tsStatusRps of the ABRASF layout: 1 normal, 2 cancelled.
 */
public enum StatusRpsAbrasf {

    NORMAL(1), CANCELADO(2);

    private final Integer id;

    StatusRpsAbrasf(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
