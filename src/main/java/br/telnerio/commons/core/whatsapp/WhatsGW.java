package br.telnerio.commons.core.whatsapp;

public class WhatsGW {

    private Object parametro2;
    private String parametro1;

    public WhatsGW() {
    }

    public WhatsGW(String valor1, Object valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public String getParametro1() {
        return parametro1;
    }

    public Object getParametro2() {
        return parametro2;
    }
}
