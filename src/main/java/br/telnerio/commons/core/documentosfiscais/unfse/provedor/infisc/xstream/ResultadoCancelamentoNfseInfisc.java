package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ResultadoCancelamentoNfseInfisc {

    private String Mot;
    private String NProt;
    private Object Sit;

    public String getMot() {
        return Mot;
    }

    public String getnProt() {
        return NProt;
    }

    public Object getSit() {
        return Sit;
    }
}
