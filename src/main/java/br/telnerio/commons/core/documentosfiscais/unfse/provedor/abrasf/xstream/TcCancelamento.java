/*
 * Holds the Confirmacao element of a cancellation as plain text, read-only.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class TcCancelamento {

    private String Confirmacao;

    public String getConfirmacao() {
        return Confirmacao;
    }
}
