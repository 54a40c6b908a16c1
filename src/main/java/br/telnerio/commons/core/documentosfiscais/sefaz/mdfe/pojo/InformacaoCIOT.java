package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoCIOT {

    private String ciot;
    private String cpf;
    private String cNPJ;

    public String getCiot() {
        return ciot;
    }

    public void setCiot(String value) {
        this.ciot = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public void setCNPJ(String value) {
        this.cNPJ = value;
    }
}
