package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class CampoAdicional {

    private String codigo;
    private String casasDecimais;
    private boolean obrigatorio;
    private String tipo;
    private int tamanho;
    private String titulo;

    public String getCodigo() {
        return codigo;
    }

    public String getCasasDecimais() {
        return casasDecimais;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public String getTipo() {
        return tipo;
    }

    public int getTamanho() {
        return tamanho;
    }

    public String getTitulo() {
        return titulo;
    }
}
