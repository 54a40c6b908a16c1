/*
 * One NFS-e entry: the Nfse itself plus an optional NfseCancelamento block, either of which may be
 * null after parsing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcCompNfse1 {

    private TcNfse1 Nfse;
    private TcNfseCancelamento1 NfseCancelamento;

    public TcNfse1 getNfse() {
        return Nfse;
    }

    public TcNfseCancelamento1 getNfseCancelamento() {
        return NfseCancelamento;
    }
}
