package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class DefensivoAgricolaNFE {

    private String cpf;
    private String receita;

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setReceita(String value) {
        this.receita = value;
    }
}
