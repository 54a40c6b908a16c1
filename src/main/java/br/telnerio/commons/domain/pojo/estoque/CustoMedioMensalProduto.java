package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CustoMedioMensalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal custoMedio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }
}
