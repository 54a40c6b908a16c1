/*
 * Cancellation return read from a response, wrapping the cancelled NFS-e.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcRetCancelamento1 {

    private TcNfseCancelamento1 NfseCancelamento;

    public TcNfseCancelamento1 getNfseCancelamento() {
        return NfseCancelamento;
    }
}
