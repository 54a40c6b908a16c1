/*
 * Holds a JSON text under an id, with one constructor that takes the text directly and a
 * no-argument one that leaves both fields null.
 */
package br.telnerio.commons.domain.pojo;

public class JsonWrapped extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String json;

    public JsonWrapped() {
    }

    public JsonWrapped(String json) {
        this.json = json;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String valor) {
        json = valor;
    }
}
