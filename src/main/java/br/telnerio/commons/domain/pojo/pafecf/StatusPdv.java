package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;

public class StatusPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Filial filial;
    private String pdv;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Filial getFilial() {
        return filial;
    }

    public String getPdv() {
        return pdv;
    }
}
