/*
 * Pairs one column name of an update with its new value. Both are fixed at construction.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Coluna de um update e o novo valor.
 */
public class ColunaUPD {

    private final String nome;
    private final Object valor;

    public ColunaUPD(String nome, Object valor) {
        this.nome = nome;
        this.valor = valor;
    }

    public String getNome() {
        return nome;
    }

    public Object getValor() {
        return valor;
    }
}
