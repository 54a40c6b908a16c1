package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TipoImposto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean pisCofins;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPisCofins() {
        return pisCofins;
    }
}
