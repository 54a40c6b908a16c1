package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class VariacaoSaldo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal mapSaldo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getMapSaldo() {
        return mapSaldo;
    }
}
