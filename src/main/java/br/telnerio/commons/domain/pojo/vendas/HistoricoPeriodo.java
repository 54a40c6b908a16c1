/*
 * Carries a sales aggregate over a date range: quantity and total as BigDecimal, start and end
 * dates, an average sale price and a week number. Callers set every value independently. Nothing
 * here derives precoMedioVendas from total and quantidade, or checks that fimPeriodo falls on or
 * after inicioPeriodo.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class HistoricoPeriodo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private BigDecimal total;
    private LocalDate inicioPeriodo;
    private LocalDate fimPeriodo;
    private BigDecimal precoMedioVendas;
    /**
     * Primitive int, so a record whose week was never set reports 0, not null.
     */
    private int semana;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public LocalDate getInicioPeriodo() {
        return inicioPeriodo;
    }

    public void setInicioPeriodo(LocalDate valor) {
        inicioPeriodo = valor;
    }

    public LocalDate getFimPeriodo() {
        return fimPeriodo;
    }

    public void setFimPeriodo(LocalDate valor) {
        fimPeriodo = valor;
    }

    public BigDecimal getPrecoMedioVendas() {
        return precoMedioVendas;
    }

    public void setPrecoMedioVendas(BigDecimal valor) {
        precoMedioVendas = valor;
    }

    public void setSemana(int valor) {
        semana = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }
}
