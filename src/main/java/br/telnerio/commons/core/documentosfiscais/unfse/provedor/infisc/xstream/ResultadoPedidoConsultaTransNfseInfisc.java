package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ResultadoPedidoConsultaTransNfseInfisc {

    private Object Sit;
    private Object SitNfSe;
    private String Mot;
    private String NProt;

    public Object getSit() {
        return Sit;
    }

    public Object getSitNfSe() {
        return SitNfSe;
    }

    public String getMot() {
        return Mot;
    }

    public String getnProt() {
        return NProt;
    }
}
