/*
 * Callback for NFS-e progress text. Implementers supply only the single-argument method, and the
 * two-argument variant forwards to it, dropping the stage flag unless overridden.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

/**
 * Recebe as mensagens de andamento da transmissão de NFS-e para exibir ao usuário.
 */
@FunctionalInterface
public interface ListenerProcessoNfse {

    void mandarMensagem(String mensagem);

    /**
     * @param etapaConcluida indica que a mensagem encerra a etapa em andamento
     */
    default void mandarMensagem(String mensagem, boolean etapaConcluida) {
        // Without an override, etapaConcluida is ignored and only the text reaches the
        // implementation.
        mandarMensagem(mensagem);
    }
}
