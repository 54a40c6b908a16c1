package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class EnderecoNacional {

    private String cep;
    private String cMun;

    public void setCep(String value) {
        this.cep = value;
    }

    public void setcMun(String value) {
        this.cMun = value;
    }
}
