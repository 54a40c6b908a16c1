/*
 * Derives each event's numeric code from its constant name and picks out the events that end the
 * note's validity.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * Events of the national NFS-e, named by their code (101101 cancellation, 105102 cancellation by substitution).
 */
public enum TipoEvento {

    E101101, E101103, E105102, E105104, E105105, E202201, E202205, E203202, E203206, E204203, E204207, E205204, E205208,
    E305101, E305102, E305103;

    /**
     * Drops the leading E from the name, so E105102 yields "105102", and renaming a constant
     * changes its code.
     */
    public String getId() {
        return name().substring(1);
    }

    /** The events after which the note no longer stands. */
    public boolean isDocumentoCancelado() {
        return this == E101101 || this == E105102 || this == E105104 || this == E305101;
    }
}
