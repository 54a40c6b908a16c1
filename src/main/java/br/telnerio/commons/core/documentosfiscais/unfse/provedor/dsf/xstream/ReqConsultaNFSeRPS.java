package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ReqConsultaNFSeRPS {

    private LoteConsultaNFSe Lote;
    private Cabecalho Cabecalho;

    public void setLote(LoteConsultaNFSe value) {
        this.Lote = value;
    }

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }
}
