package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoNFeCTe {

    private String chave;
    private String pin;

    public void setChave(String value) {
        this.chave = value;
    }

    public void setPin(String value) {
        this.pin = value;
    }
}
