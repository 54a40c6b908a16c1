/*
 * Both hooks are empty defaults, so an implementation overrides only the one it needs. acao is
 * passed on as the caller gives it.
 */
package br.telnerio.commons.core.sql.model;

/**
 * Ações executadas antes e depois de criar ou alterar uma coluna no banco.
 */
public interface ColunaListener {

    default void beforeAction(Coluna coluna, int acao) {
    }

    default void afterAction(Coluna coluna, int acao) {
    }
}
