package br.telnerio.commons.core.sql.usql;

/**
 * Valor constante usado num caso ou numa escolha.
 */
public class Constante extends OperacaoUnaria {

    private final Object valor;

    public Constante(String valor) {
        super(null);
        this.valor = valor;
    }

    public Constante(int valor) {
        super(null);
        this.valor = valor;
    }

    public Object getValor() {
        return valor;
    }
}
