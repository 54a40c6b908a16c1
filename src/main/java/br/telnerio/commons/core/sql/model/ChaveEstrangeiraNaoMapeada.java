/*
 * Unmapped foreign key: a Chave that adds no behaviour of its own.
 */
package br.telnerio.commons.core.sql.model;

public class ChaveEstrangeiraNaoMapeada extends Chave {

    public ChaveEstrangeiraNaoMapeada(String nome, String... colunas) {
        super(nome, colunas);
    }
}
