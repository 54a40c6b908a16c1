package br.telnerio.commons.core.SAT;

public class ObservacaoFiscoCFE {

    private String parametro2;
    private String parametro1;

    public ObservacaoFiscoCFE() {
    }

    public ObservacaoFiscoCFE(String valor1, String valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public String getParametro1() {
        return parametro1;
    }

    public String getParametro2() {
        return parametro2;
    }
}
