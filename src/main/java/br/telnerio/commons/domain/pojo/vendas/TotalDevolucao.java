/*
 * Carries a count of returns and the returned total. Apart from id it offers only setters, and
 * qtdDevolvida is a primitive int starting at 0 while totalDevolvido starts null.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TotalDevolucao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int qtdDevolvida;
    private BigDecimal totalDevolvido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setQtdDevolvida(int valor) {
        qtdDevolvida = valor;
    }

    public void setTotalDevolvido(BigDecimal valor) {
        totalDevolvido = valor;
    }
}
