/*
 * Root of a batch-sending request: ReqEnvioLoteRPS holding Cabecalho and a Lote whose RPS entries
 * appear as repeated RPS children.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ReqEnvioLoteRPS")
public class ReqEnvioLoteRPS {

    private Cabecalho Cabecalho;
    private Lote Lote;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }

    public void setLote(Lote value) {
        this.Lote = value;
    }
}
