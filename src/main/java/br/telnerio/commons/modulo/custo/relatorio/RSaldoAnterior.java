/*
 * Mutable data holder for the balance carried into a cost-report day: date, quantity, prior
 * average cost and the total at that cost, read and written only through plain getters and
 * setters.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Saldo anterior ao dia: data, quantidade, custo médio e total pelo custo médio. */
public class RSaldoAnterior {

    private LocalDate data;
    /**
     * Amounts start at ZERO so an unfilled instance reads as an empty balance; only the date stays
     * null until it is set.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal custoMedioAnterior = BigDecimal.ZERO;
    private BigDecimal totalCMAnterior = BigDecimal.ZERO;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getCustoMedioAnterior() {
        return custoMedioAnterior;
    }

    public void setCustoMedioAnterior(BigDecimal valor) {
        custoMedioAnterior = valor;
    }

    public BigDecimal getTotalCMAnterior() {
        return totalCMAnterior;
    }

    public void setTotalCMAnterior(BigDecimal valor) {
        totalCMAnterior = valor;
    }
}
