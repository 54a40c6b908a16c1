package br.telnerio.commons.domain.pojo;

public class ProdutoPetrocard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;

    public ProdutoPetrocard() {
    }

    public ProdutoPetrocard(String valor1, String valor2) {
        this.codigo = valor1;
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

    public String getCodigo() {
        return codigo;
    }
}
