/*
 * Plain holder of a description and an identifier of any type, with no XStream mapping. The
 * no-argument constructor leaves both null, and the setters fill them later.
 */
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

    public Modal() {
    }

    public Modal(String descricao, Object id) {
        this.descricao = descricao;
        this.id = id;
    }

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public void setId(Object value) {
        this.id = value;
    }
}
