package br.telnerio.commons.domain.pojo;

public class RegistroTabela extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean marcado;
    private String chave;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isMarcado() {
        return marcado;
    }

    public String getChave() {
        return chave;
    }
}
