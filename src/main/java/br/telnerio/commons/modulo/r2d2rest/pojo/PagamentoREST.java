/*
 * Describes one installment of a payment: its number, due date and amount.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class PagamentoREST {

    /**
     * Primitive int, so an unset installment number reads as 0, while an unset due date or amount
     * reads as null.
     */
    private int nrParcela;
    private LocalDate dtVencimento;
    private BigDecimal vlParcela;

    public int getNrParcela() {
        return nrParcela;
    }

    public void setNrParcela(int nrParcela) {
        this.nrParcela = nrParcela;
    }

    public LocalDate getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(LocalDate dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public BigDecimal getVlParcela() {
        return vlParcela;
    }

    public void setVlParcela(BigDecimal vlParcela) {
        this.vlParcela = vlParcela;
    }
}
