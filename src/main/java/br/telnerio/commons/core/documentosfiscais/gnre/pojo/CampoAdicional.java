package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class CampoAdicional {

    private Integer codigo;
    private String casasDecimais;
    private boolean obrigatorio;
    private String tipo;
    private Integer tamanho;
    private String titulo;

    public Integer getCodigo() {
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

    public Integer getTamanho() {
        return tamanho;
    }

    public String getTitulo() {
        return titulo;
    }
}
