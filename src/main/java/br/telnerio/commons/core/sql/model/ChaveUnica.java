/*
 * Unique key: a Chave that adds no behaviour of its own.
 */
package br.telnerio.commons.core.sql.model;

public class ChaveUnica extends Chave {

    public ChaveUnica(String nome, String... colunas) {
        super(nome, colunas);
    }
}
