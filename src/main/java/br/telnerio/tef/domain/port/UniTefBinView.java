/*
 * Operator-facing callbacks used while capturing a card BIN: showing messages and polling
 * cancellation.
 */
package br.telnerio.tef.domain.port;

public interface UniTefBinView {
    void exibirMensagem(String msg);

    boolean isCancelar();
}
