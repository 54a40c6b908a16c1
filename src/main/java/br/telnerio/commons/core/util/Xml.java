package br.telnerio.commons.core.util;

public class Xml {

    private String parametro1;

    public Xml() {
    }

    public Xml(String valor1) {
        this.parametro1 = valor1;
    }

    public String getParametro1() {
        return parametro1;
    }
}
