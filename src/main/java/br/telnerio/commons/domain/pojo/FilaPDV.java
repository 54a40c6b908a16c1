package br.telnerio.commons.domain.pojo;

public class FilaPDV extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCliente;
    private Objeto objeto;
    private String codigoDav;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCliente() {
        return idContaCliente;
    }

    public Objeto getObjeto() {
        return objeto;
    }

    public String getCodigoDav() {
        return codigoDav;
    }
}
