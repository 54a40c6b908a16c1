package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DesmontagemLote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDesmontagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }
}
