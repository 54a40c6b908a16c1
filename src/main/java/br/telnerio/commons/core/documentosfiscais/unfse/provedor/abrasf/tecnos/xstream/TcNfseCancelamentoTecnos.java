/*
 * Cancellation confirmation read from the reply, kept as the Confirmacao text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class TcNfseCancelamentoTecnos {

    private String Confirmacao;

    public String getConfirmacao() {
        return Confirmacao;
    }
}
