/*
 * Pairs a unary operator with a column alias, immutably. Escolha can use it as the default value
 * of a case expression, and the operator's SQL text comes from OperadorUnario.getId.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Valor de um caso tomado de uma coluna (pelo alias), com um operador unário à frente (por exemplo o sinal).
 */
public class OperacaoUnaria {

    private final OperadorUnario operador;
    private final String alias;

    public OperacaoUnaria(OperadorUnario operador, String alias) {
        this.operador = operador;
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public OperadorUnario getOperador() {
        return operador;
    }
}
