package br.telnerio.commons.domain.pojo;

public class RetornoUpdateAbstractPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public RetornoUpdateAbstractPojo() {
    }

    public RetornoUpdateAbstractPojo(Long valor1, Long valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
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
