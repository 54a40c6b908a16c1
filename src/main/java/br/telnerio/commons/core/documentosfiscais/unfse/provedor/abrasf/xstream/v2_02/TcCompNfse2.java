/*
 * Composed NFS-e from a response: the note itself and its cancellation, the latter kept only as
 * text here.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcCompNfse2 {

    private TcNfse2 Nfse;
    private String NfseCancelamento;

    public TcNfse2 getNfse() {
        return Nfse;
    }

    public String getNfseCancelamento() {
        return NfseCancelamento;
    }
}
