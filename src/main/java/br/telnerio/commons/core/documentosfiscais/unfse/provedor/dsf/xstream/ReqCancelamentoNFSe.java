/*
 * Root of a cancellation request, written as ReqCancelamentoNFSe with a Cabecalho child followed
 * by a Lote child built from LoteCancelamentoNFSe.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ReqCancelamentoNFSe")
public class ReqCancelamentoNFSe {

    private Cabecalho Cabecalho;
    private LoteCancelamentoNFSe Lote;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }

    public void setLote(LoteCancelamentoNFSe value) {
        this.Lote = value;
    }
}
