/*
 * Lists the three types an additional field can have, each paired with a one-letter code.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

/**
 * Type of an additional field of a GNRE revenue, by the code the portal writes (D, N, T).
 */
public enum TipoCampoAdicional {

    DATA("D"), NUMERICO("N"), TEXTO("T");

    private final String codigo;

    TipoCampoAdicional(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
