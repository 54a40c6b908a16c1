package br.telnerio.commons.domain.pojo;

public class Permissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String programa;
    private Permissao permissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getPrograma() {
        return programa;
    }

    public Permissao getPermissao() {
        return permissao;
    }
}
