package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FilialLocalEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal idFilial;
    private BigDecimal idLocalEstoque;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getIdFilial() {
        return idFilial;
    }

    public BigDecimal getIdLocalEstoque() {
        return idLocalEstoque;
    }
}
