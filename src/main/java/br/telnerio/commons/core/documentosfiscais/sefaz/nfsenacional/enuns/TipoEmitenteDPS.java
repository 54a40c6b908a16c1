/*
 * getId supplies the Integer written to tpEmit, and ordinal() is always one lower, so use getId.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * tpEmit of the DPS: 1 issued by the provider, 2 by the taker.
 */
public enum TipoEmitenteDPS {

    PRESTADOR(1), TOMADOR(2);

    private final Integer id;

    TipoEmitenteDPS(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
