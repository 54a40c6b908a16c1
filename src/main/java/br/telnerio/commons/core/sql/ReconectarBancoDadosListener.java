/*
 * Callback for reconnection attempts: one call per attempt, out of a maximum, then one for success
 * or error.
 */
package br.telnerio.commons.core.sql;

/**
 * Acompanha as tentativas de reconexão com o banco de dados.
 */
public interface ReconectarBancoDadosListener {

    void conectando(int tentativa, int maximo);

    void sucesso();

    void erro();
}
