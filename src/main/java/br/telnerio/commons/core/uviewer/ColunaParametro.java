package br.telnerio.commons.core.uviewer;

public class ColunaParametro {

    private int parametro2;
    private int parametro1;
    private Integer numeroColuna;
    private Integer numeroLinha;
    private String texto;

    public ColunaParametro() {
    }

    public ColunaParametro(int valor1, int valor2, String valor3) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
        this.texto = valor3;
    }

    public Integer getNumeroColuna() {
        return numeroColuna;
    }

    public void setNumeroColuna(Integer numeroColuna) {
        this.numeroColuna = numeroColuna;
    }

    public Integer getNumeroLinha() {
        return numeroLinha;
    }

    public void setNumeroLinha(Integer numeroLinha) {
        this.numeroLinha = numeroLinha;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getParametro1() {
        return parametro1;
    }

    public int getParametro2() {
        return parametro2;
    }
}
