package br.telnerio.commons.domain.pojo;

public class PojoDetailList<T> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String add(EntidadeDependente valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public String iterator() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public boolean size() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public String stream() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
