/*
 * Holds two balance values, saldoAtual and saldoPrevisto, as BigDecimal fields next to an id.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ComponenteSaldoQuantidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both balances start null rather than zero, so code that adds them must handle a value that
     * was never set.
     */
    private BigDecimal saldoAtual;
    private BigDecimal saldoPrevisto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSaldoAtual() {
        return saldoAtual;
    }

    public void setSaldoAtual(BigDecimal valor) {
        saldoAtual = valor;
    }

    public BigDecimal getSaldoPrevisto() {
        return saldoPrevisto;
    }

    public void setSaldoPrevisto(BigDecimal valor) {
        saldoPrevisto = valor;
    }
}
