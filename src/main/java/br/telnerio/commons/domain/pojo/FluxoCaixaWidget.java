/*
 * One entry of a cash-flow series: an amount to receive and an amount to pay on a date, plus a
 * saldo. Values arrive either through the three-argument constructor or through the setters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class FluxoCaixaWidget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private BigDecimal receber;
    @BDTransient
    private BigDecimal pagar;
    /**
     * saldo is set only through setSaldo; this class never computes it from receber and pagar.
     */
    private BigDecimal saldo;
    private LocalDate data;

    public FluxoCaixaWidget() {
    }

    public FluxoCaixaWidget(LocalDate data, BigDecimal receber, BigDecimal pagar) {
        this.data = data;
        // Null amounts become zero here, so sums over entries built this way need no null checks;
        // the setters below store null as given.
        this.receber = receber == null ? BigDecimal.ZERO : receber;
        this.pagar = pagar == null ? BigDecimal.ZERO : pagar;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getReceber() {
        return receber;
    }

    public BigDecimal getPagar() {
        return pagar;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public void setReceber(BigDecimal valor) {
        receber = valor;
    }

    public void setPagar(BigDecimal valor) {
        pagar = valor;
    }

    public LocalDate getData() {
        return data;
    }
}
