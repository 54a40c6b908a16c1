package br.telnerio.commons.domain.pojo;

public class ContratoVendaClienteFinal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String razaoSocial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }
}
