package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;

public class CargaItemRelatorio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Embalagem embalagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }
}
