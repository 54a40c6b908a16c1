/*
 * Restricts comparisons between two numeric columns to four operators. Each wraps the Operador
 * constant of the same name, so the SQL text is always taken from Operador.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Comparações entre duas colunas numéricas de uma condição.
 */
public enum OperadorNumeros {

    IGUAL(Operador.IGUAL),
    DIFERENTE(Operador.DIFERENTE),
    MAIOR_QUE(Operador.MAIOR_QUE),
    MENOR_QUE(Operador.MENOR_QUE);

    private final Operador operador;

    OperadorNumeros(Operador operador) {
        this.operador = operador;
    }

    public Operador getOperador() {
        return operador;
    }
}
