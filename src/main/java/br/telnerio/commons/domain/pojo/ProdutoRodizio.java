package br.telnerio.commons.domain.pojo;

public class ProdutoRodizio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRodizio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdRodizio(Long valor) {
        idRodizio = valor;
    }
}
