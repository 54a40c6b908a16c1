package br.telnerio.commons.core.sql.usql;

/**
 * Valor de um caso: uma coluna (pelo alias) com um operador unário opcional à frente (por exemplo o sinal).
 */
public class OperacaoUnaria {

    private final String alias;
    private final String operador;

    public OperacaoUnaria(String alias) {
        this(null, alias);
    }

    public OperacaoUnaria(String operador, String alias) {
        this.operador = operador;
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public String getOperador() {
        return operador;
    }
}
