/*
 * Mutable data holder for the closing balance of one cost-report day: date, balance, average cost
 * and total, exposed only through plain getters and setters.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Saldo no fim do dia: data, saldo, custo médio e total. */
public class RSaldoDia {

    private LocalDate data;
    /**
     * The setters store whatever they are given, so passing null replaces the ZERO default and
     * readers then see null.
     */
    private BigDecimal saldoDia = BigDecimal.ZERO;
    private BigDecimal custoMedioDia = BigDecimal.ZERO;
    private BigDecimal totalDia = BigDecimal.ZERO;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public BigDecimal getSaldoDia() {
        return saldoDia;
    }

    public void setSaldoDia(BigDecimal valor) {
        saldoDia = valor;
    }

    public BigDecimal getCustoMedioDia() {
        return custoMedioDia;
    }

    public void setCustoMedioDia(BigDecimal valor) {
        custoMedioDia = valor;
    }

    public BigDecimal getTotalDia() {
        return totalDia;
    }

    public void setTotalDia(BigDecimal valor) {
        totalDia = valor;
    }
}
