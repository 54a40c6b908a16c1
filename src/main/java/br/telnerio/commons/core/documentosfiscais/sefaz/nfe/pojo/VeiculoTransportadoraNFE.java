package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class VeiculoTransportadoraNFE {

    private String placa;
    private String uf;
    private String rntc;

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String value) {
        this.placa = value;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public void setRntc(String value) {
        this.rntc = value;
    }
}
