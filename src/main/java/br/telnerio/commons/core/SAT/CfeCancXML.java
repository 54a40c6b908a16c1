package br.telnerio.commons.core.SAT;

public class CfeCancXML {

    private String informacao;

    public String getInformacao() {
        return informacao;
    }

    public void setInformacao(String informacao) {
        this.informacao = informacao;
    }
}
