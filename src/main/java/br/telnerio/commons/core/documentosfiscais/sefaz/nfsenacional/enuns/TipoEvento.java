package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * Events of the national NFS-e, named by their code (101101 cancellation, 105102 cancellation by substitution).
 */
public enum TipoEvento {

    E101101, E105102;

    public String getId() {
        return name().substring(1);
    }

    /** The events after which the note no longer stands. */
    public boolean isDocumentoCancelado() {
        return this == E101101 || this == E105102;
    }
}
