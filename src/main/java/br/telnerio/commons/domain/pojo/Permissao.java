package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

public class Permissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int programa;
    private TipoPermissao permissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getPrograma() {
        return programa;
    }

    public TipoPermissao getPermissao() {
        return permissao;
    }
}
