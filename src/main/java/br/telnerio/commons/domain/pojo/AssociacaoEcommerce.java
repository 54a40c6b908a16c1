package br.telnerio.commons.domain.pojo;

public class AssociacaoEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPara;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPara() {
        return idPara;
    }
}
