package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class RetornoCancelamentoNFe {

    private Cabecalho Cabecalho;

    public Cabecalho getCabecalho() {
        return Cabecalho;
    }
}
