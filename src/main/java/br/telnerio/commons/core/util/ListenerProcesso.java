/*
 * Callback through which a process reports each message with an integer type.
 */
package br.telnerio.commons.core.util;

/**
 * Recebe as mensagens de um processo (envio de notas, integrações) com o seu tipo.
 */
public interface ListenerProcesso {

    void mandarMensagem(String mensagem, int tipo);
}
