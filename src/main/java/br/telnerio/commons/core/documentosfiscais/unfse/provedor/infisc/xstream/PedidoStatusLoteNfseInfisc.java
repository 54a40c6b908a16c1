package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class PedidoStatusLoteNfseInfisc {

    private Object CNPJ;
    private String CLote;
    private String Xmlns;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setcLote(String value) {
        this.CLote = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
