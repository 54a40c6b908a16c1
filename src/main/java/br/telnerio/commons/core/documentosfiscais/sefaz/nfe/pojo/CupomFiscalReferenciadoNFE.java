package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class CupomFiscalReferenciadoNFE {

    private String coo;
    private String ecf;
    private String modelo;

    public void setCoo(String value) {
        this.coo = value;
    }

    public void setEcf(String value) {
        this.ecf = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }
}
