package br.telnerio.desktop.modulo.cte.ww;

/**
 * Interface utilizada para receber as mensagens enviadas pelo manager.
 */
public interface CTeListener {

    /**
     * Envia uma mensagem ao ouvinte.
     * @param mensagem mensagem enviada
     */
    void mandaMensagem(final String mensagem);
}
