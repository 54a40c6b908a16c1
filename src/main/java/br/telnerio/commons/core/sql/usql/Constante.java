/*
 * Holds an immutable constant, either text or an integer, boxed as Object so both kinds are read
 * back the same way through getValor.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Valor constante usado num caso ou numa escolha.
 */
public class Constante {

    private final Object valor;

    public Constante(String valor) {
        this.valor = valor;
    }

    public Constante(int valor) {
        this.valor = valor;
    }

    public Object getValor() {
        return valor;
    }
}
