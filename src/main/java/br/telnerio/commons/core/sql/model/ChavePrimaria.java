/*
 * Primary key: a Chave that adds no behaviour of its own.
 */
package br.telnerio.commons.core.sql.model;

public class ChavePrimaria extends Chave {

    public ChavePrimaria(String nome, String... colunas) {
        super(nome, colunas);
    }
}
