package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoMovimentoContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public static TipoMovimentoContabil getById(String valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
