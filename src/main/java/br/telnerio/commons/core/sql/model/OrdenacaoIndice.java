/*
 * Sort direction of an index column. Each constant holds an id text that is fixed when the enum is
 * loaded and read through getId.
 */
package br.telnerio.commons.core.sql.model;

import unnamed.XorStringDecoderB;

public enum OrdenacaoIndice {

    ASCENDENTE(XorStringDecoderB.decode("")),
    DESCENDENTE(XorStringDecoderB.decode(""));

    private final String id;

    OrdenacaoIndice(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
