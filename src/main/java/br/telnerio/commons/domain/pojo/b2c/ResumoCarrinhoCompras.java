package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ResumoCarrinhoCompras extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public ResumoCarrinhoCompras() {
    }

    public ResumoCarrinhoCompras(int valor1, BigDecimal valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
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
