/*
 * Maps a state abbreviation to an InscricaoEstadual validator, creating a new instance on every
 * call and returning null for null or unknown input.
 */
package br.telnerio.commons.core.util.ie;

/**
 * Fornece o validador da inscrição estadual da unidade federativa informada (sigla).
 */
public final class InscricaoEstadualFactory {

    private InscricaoEstadualFactory() {
    }

    /** Validador da UF, ou null quando a sigla não é de uma unidade federativa. */
    public static InscricaoEstadual getInstance(String uf) {
        if (uf == null) {
            return null;
        }
        try {
            // The input is trimmed and upper-cased first, so " sp " resolves to SP; valueOf throws
            // IllegalArgumentException for anything else, which becomes null.
            return new InscricaoEstadual(InscricaoEstadual.Uf.valueOf(uf.trim().toUpperCase()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
