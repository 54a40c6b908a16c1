package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class Modal {

    private String descricao;
    private Object id;

    public String getDescricao() {
        return descricao;
    }

    public Object getId() {
        return id;
    }
}
