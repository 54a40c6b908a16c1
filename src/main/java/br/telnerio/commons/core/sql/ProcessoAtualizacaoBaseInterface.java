/*
 * Callback that receives each text message the database update process emits.
 */
package br.telnerio.commons.core.sql;

/**
 * Recebe as mensagens do processo de atualização da base de dados.
 */
public interface ProcessoAtualizacaoBaseInterface {

    void enviarMensagem(String mensagem);
}
