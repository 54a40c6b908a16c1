/*
 * Lists the GNRE assessment periods, each with an integer id from 0 to 5, and finds a constant by
 * its id.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

/**
 * Period of assessment of a GNRE: the month, its fortnights or its ten-day parts.
 */
public enum CodigoPeriodoApuracao {

    MENSAL(0),
    PRIMEIRA_QUINZENA(1),
    SEGUNDA_QUINZENA(2),
    PRIMEIRO_DECENDIO(3),
    SEGUNDO_DECENDIO(4),
    TERCEIRO_DECENDIO(5);

    private final Integer id;

    CodigoPeriodoApuracao(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Linear scan; an id outside 0 to 5, or null, returns null, since equals with a null argument
     * is false.
     */
    public static CodigoPeriodoApuracao getPorId(Integer id) {
        for (CodigoPeriodoApuracao codigo : values())
            if (codigo.id.equals(id))
                return codigo;
        return null;
    }
}
