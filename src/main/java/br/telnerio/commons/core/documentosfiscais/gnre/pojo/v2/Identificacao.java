package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class Identificacao {

    private String iE;
    private String cNPJ;
    private String cPF;

    public void setIE(String value) {
        this.iE = value;
    }

    public void setCNPJ(String value) {
        this.cNPJ = value;
    }

    public void setCPF(String value) {
        this.cPF = value;
    }
}
