/*
 * Four no-op hooks around creating and updating a table. An implementation overrides only the
 * stages it cares about, and acao is passed on unchanged.
 */
package br.telnerio.commons.core.sql.model;

/**
 * Ações executadas antes e depois de criar ou atualizar uma tabela no banco.
 */
public interface TabelaListener {

    default void beforeAction(Tabela tabela, int acao) {
    }

    default void afterAction(Tabela tabela, int acao) {
    }

    default void beforeUpdateAction(Tabela tabela, int acao) {
    }

    default void afterUpdateAction(Tabela tabela, int acao) {
    }
}
