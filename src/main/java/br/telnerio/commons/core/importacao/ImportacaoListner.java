/*
 * Callback that receives the progress messages of an import as plain strings, one per call.
 */
package br.telnerio.commons.core.importacao;

/**
 * Recebe as mensagens de andamento de uma importação.
 */
@FunctionalInterface
public interface ImportacaoListner {

    void log(String mensagem);
}
