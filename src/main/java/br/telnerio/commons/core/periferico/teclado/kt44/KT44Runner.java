package br.telnerio.commons.core.periferico.teclado.kt44;

public class KT44Runner {

    private int parametro1;

    public KT44Runner() {
    }

    public KT44Runner(int valor1) {
        this.parametro1 = valor1;
    }

    public int getParametro1() {
        return parametro1;
    }
}
