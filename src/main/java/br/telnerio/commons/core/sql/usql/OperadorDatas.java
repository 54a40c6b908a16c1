/*
 * Restricts comparisons between two date columns to two operators. Each one delegates to the
 * Operador constant of the same name, so the SQL text lives only in Operador.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Comparações entre duas colunas de data de uma condição.
 */
public enum OperadorDatas {

    DIFERENTE(Operador.DIFERENTE),
    MAIOR_QUE(Operador.MAIOR_QUE);

    private final Operador operador;

    OperadorDatas(Operador operador) {
        this.operador = operador;
    }

    public Operador getOperador() {
        return operador;
    }
}
