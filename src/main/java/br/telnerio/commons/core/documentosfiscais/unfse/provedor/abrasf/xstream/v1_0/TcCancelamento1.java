/*
 * First link of the v1.0 cancellation chain, leading to TcConfirmacao1 through the Confirmacao
 * element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcCancelamento1 {

    private TcConfirmacao1 Confirmacao;

    public TcConfirmacao1 getConfirmacao() {
        return Confirmacao;
    }
}
