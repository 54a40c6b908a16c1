package br.telnerio.commons.core.SAT;

public class CfeXML {

    private InformacaoCFE parametro1;
    private String informacao;

    public CfeXML() {
    }

    public CfeXML(InformacaoCFE valor1) {
        this.parametro1 = valor1;
    }

    public String getInformacao() {
        return informacao;
    }

    public void setInformacao(String informacao) {
        this.informacao = informacao;
    }

    public InformacaoCFE getParametro1() {
        return parametro1;
    }
}
