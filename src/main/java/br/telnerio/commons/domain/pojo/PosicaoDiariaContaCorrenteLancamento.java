/*
 * Keeps four running totals for one current account in the daily position: previous balance,
 * current balance, credits and debits. Each starts at zero and changes only through its somar
 * method, which adds the given amount and treats null as zero. This class has no setter for them,
 * so a total can't be reset here.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PosicaoDiariaContaCorrenteLancamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorAnterior = BigDecimal.ZERO;
    private BigDecimal valorAtual = BigDecimal.ZERO;
    private BigDecimal valorCredito = BigDecimal.ZERO;
    private BigDecimal valorDebito = BigDecimal.ZERO;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorAnterior() {
        return valorAnterior;
    }

    public BigDecimal getValorAtual() {
        return valorAtual;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }

    /**
     * BigDecimal is immutable, so add returns a new value that must be assigned back. For example,
     * a total of 100 followed by somarValorAnterior(25) is stored and returned as 125.
     */
    public BigDecimal somarValorAnterior(BigDecimal valor) {
        valorAnterior = valorAnterior.add(valor == null ? BigDecimal.ZERO : valor);
        return valorAnterior;
    }

    /**
     * Unlike the other three somar methods, this one returns nothing, so read the result with
     * getValorAtual.
     */
    public void somarValorAtual(BigDecimal valor) {
        valorAtual = valorAtual.add(valor == null ? BigDecimal.ZERO : valor);
    }

    public BigDecimal somarValorCredito(BigDecimal valor) {
        valorCredito = valorCredito.add(valor == null ? BigDecimal.ZERO : valor);
        return valorCredito;
    }

    public BigDecimal somarValorDebito(BigDecimal valor) {
        valorDebito = valorDebito.add(valor == null ? BigDecimal.ZERO : valor);
        return valorDebito;
    }
}
