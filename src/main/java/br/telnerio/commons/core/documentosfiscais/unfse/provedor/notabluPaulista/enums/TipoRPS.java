/*
 * The only RPS type of this layout; its id is the constant's name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums;

/**
 * TipoRPS of the Nota Blu/Paulista layout, written by the constant's name.
 */
public enum TipoRPS {

    RPS;

    /**
     * name() returns the constant as declared, so getId gives "RPS".
     */
    public String getId() {
        return name();
    }
}
