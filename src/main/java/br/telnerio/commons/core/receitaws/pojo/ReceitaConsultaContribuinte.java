package br.telnerio.commons.core.receitaws.pojo;

public class ReceitaConsultaContribuinte {

    private String contribuinte;

    public String getContribuinte() {
        return contribuinte;
    }

    public void setContribuinte(String contribuinte) {
        this.contribuinte = contribuinte;
    }
}
