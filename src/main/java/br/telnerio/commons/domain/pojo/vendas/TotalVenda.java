/*
 * Carries the number of sales and their total amount. Apart from id it offers only setters, and
 * qtdVendas is a primitive int starting at 0 while totalEmVendas starts null.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TotalVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int qtdVendas;
    private BigDecimal totalEmVendas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setQtdVendas(int valor) {
        qtdVendas = valor;
    }

    public void setTotalEmVendas(BigDecimal valor) {
        totalEmVendas = valor;
    }
}
