package br.telnerio.commons.domain.pojo;

public class ContratoVendaAgendamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean aplicado;
    private boolean cancelado;
    private String tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAplicado() {
        return aplicado;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public String getTipo() {
        return tipo;
    }
}
