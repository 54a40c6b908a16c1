package br.telnerio.commons.core.impressao;

public class CampoImpressao {

    private boolean parametro8;
    private boolean parametro7;
    private int parametro6;
    private String parametro5;
    private String parametro4;
    private int parametro3;
    private int parametro2;
    private int parametro1;

    public CampoImpressao() {
    }

    public CampoImpressao(int valor1, int valor2, int valor3, String valor4, String valor5, int valor6, boolean valor7, boolean valor8) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
        this.parametro3 = valor3;
        this.parametro4 = valor4;
        this.parametro5 = valor5;
        this.parametro6 = valor6;
        this.parametro7 = valor7;
        this.parametro8 = valor8;
    }

    public int getParametro1() {
        return parametro1;
    }

    public int getParametro2() {
        return parametro2;
    }

    public int getParametro3() {
        return parametro3;
    }

    public String getParametro4() {
        return parametro4;
    }

    public String getParametro5() {
        return parametro5;
    }

    public int getParametro6() {
        return parametro6;
    }

    public boolean getParametro7() {
        return parametro7;
    }

    public boolean getParametro8() {
        return parametro8;
    }
}
