package br.telnerio.commons.domain.pojo;

public class PedidoItemSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroSerie;
    private Long idDavItem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }
}
