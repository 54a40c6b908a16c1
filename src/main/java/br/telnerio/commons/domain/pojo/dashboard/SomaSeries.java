package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class SomaSeries extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public SomaSeries() {
    }

    public SomaSeries(BigDecimal valor1, BigDecimal valor2, BigDecimal valor3) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
