package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class Produto {

    private String codigo;
    private String descricao;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
