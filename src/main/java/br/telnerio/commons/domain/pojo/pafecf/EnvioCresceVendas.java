package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class EnvioCresceVendas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }
}
