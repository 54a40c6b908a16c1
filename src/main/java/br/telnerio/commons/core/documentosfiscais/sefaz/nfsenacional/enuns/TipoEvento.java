package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * Events of the national NFS-e, named by their code (101101 cancellation).
 */
public enum TipoEvento {

    E101101;

    public String getId() {
        return name().substring(1);
    }
}
