/*
 * Operator-facing callbacks for a reversal flow: showing the document, messages and yes/no
 * confirmation.
 */
package br.telnerio.tef.domain.port;

public interface UniTefEstornoView {
    void infoDocumento(String doc);

    void exibirMensagem(String msg);

    boolean confirmar(String msg);
}
