/*
 * Holds a shopping-cart summary as an item count and a BigDecimal total; the two-argument
 * constructor fills both but leaves id null until setId runs.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ResumoCarrinhoCompras extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive int, so a summary built with the no-argument constructor reports 0, not null.
     */
    private int quantidade;
    private BigDecimal total;

    public ResumoCarrinhoCompras() {
    }

    public ResumoCarrinhoCompras(int quantidade, BigDecimal total) {
        this.quantidade = quantidade;
        this.total = total;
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
