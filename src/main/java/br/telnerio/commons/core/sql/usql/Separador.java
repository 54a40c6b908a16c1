/*
 * Holds the opening and closing parenthesis as literal text, read back through getId.
 */
package br.telnerio.commons.core.sql.usql;

public enum Separador {

    ABRE_PARENTESIS("("),
    FECHA_PARENTESIS(")");

    private final String id;

    Separador(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
