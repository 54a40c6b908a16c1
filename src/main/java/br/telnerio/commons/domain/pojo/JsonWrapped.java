package br.telnerio.commons.domain.pojo;

public class JsonWrapped extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public JsonWrapped() {
    }

    public JsonWrapped(String valor) {
        // TODO p10 ctor valor
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
