/*
 * Holds one column of an index by name together with its sort order. An Indice collects these, and
 * the one-argument constructor sets the order to ASCENDENTE.
 */
package br.telnerio.commons.core.sql.model;

public class ColunaIndice {

    private final String nome;
    private final OrdenacaoIndice ordenacao;

    public ColunaIndice(String nome, OrdenacaoIndice ordenacao) {
        this.nome = nome;
        this.ordenacao = ordenacao;
    }

    public ColunaIndice(String nome) {
        this(nome, OrdenacaoIndice.ASCENDENTE);
    }

    public String getNome() {
        return nome;
    }

    public OrdenacaoIndice getOrdenacao() {
        return ordenacao;
    }

    @Override
    public String toString() {
        // Only the name is printed, so the sort order does not show in a string join.
        return nome;
    }
}
