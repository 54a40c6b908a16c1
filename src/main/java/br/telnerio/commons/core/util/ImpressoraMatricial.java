package br.telnerio.commons.core.util;

public class ImpressoraMatricial {

    private String parametro1;

    public ImpressoraMatricial() {
    }

    public ImpressoraMatricial(String valor1) {
        this.parametro1 = valor1;
    }

    public String getParametro1() {
        return parametro1;
    }
}
