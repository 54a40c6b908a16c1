/*
 * Root of an RPS consultation request: ReqConsultaNFSeRPS with Cabecalho and a Lote built from
 * LoteConsultaNFSe. The order of setter calls does not change the output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ReqConsultaNFSeRPS")
public class ReqConsultaNFSeRPS {

    private Cabecalho Cabecalho;
    private LoteConsultaNFSe Lote;

    public void setLote(LoteConsultaNFSe value) {
        this.Lote = value;
    }

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }
}
