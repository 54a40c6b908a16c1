/*
 * Cancellation confirmation read from the reply, which this provider sends in NfseCancelamento as
 * plain text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class TcRetCancelamentoSimpliss {

    private String NfseCancelamento;

    public String getNfseCancelamento() {
        return NfseCancelamento;
    }
}
