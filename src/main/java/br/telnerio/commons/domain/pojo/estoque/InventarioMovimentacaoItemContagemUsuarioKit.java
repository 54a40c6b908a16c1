package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class InventarioMovimentacaoItemContagemUsuarioKit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idItemContagemUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdItemContagemUsuario(Long valor) {
        idItemContagemUsuario = valor;
    }
}
