package br.telnerio.commons.core.licenca;

public class MensagemDemo {

    private long parametro2;
    private String parametro1;

    public MensagemDemo() {
    }

    public MensagemDemo(String valor1, long valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public String getParametro1() {
        return parametro1;
    }

    public long getParametro2() {
        return parametro2;
    }
}
