package br.telnerio.commons.domain.pojo;

public class OrdemServicoItemNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrdemServicoItem;

    public OrdemServicoItemNumeroSerie() {
    }

    public OrdemServicoItemNumeroSerie(Long valor1, String valor2) {
        this.idOrdemServicoItem = valor1;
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

    public void setIdOrdemServicoItem(Long valor) {
        idOrdemServicoItem = valor;
    }
}
