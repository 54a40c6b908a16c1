/*
 * Candidate key: a Chave that adds no behaviour of its own.
 */
package br.telnerio.commons.core.sql.model;

public class ChaveCandidata extends Chave {

    public ChaveCandidata(String nome, String... colunas) {
        super(nome, colunas);
    }
}
