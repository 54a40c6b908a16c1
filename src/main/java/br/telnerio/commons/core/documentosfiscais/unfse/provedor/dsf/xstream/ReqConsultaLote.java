package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ReqConsultaLote {

    private Cabecalho Cabecalho;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }
}
