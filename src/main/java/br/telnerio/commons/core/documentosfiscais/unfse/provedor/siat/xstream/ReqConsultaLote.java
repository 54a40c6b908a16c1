package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream;

public class ReqConsultaLote {

    private Cabecalho Cabecalho;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }
}
