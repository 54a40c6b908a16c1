/*
 * Mutable row used while recalculating average cost. It holds a product's balance and cost for a
 * day, the date and timestamp, the previous average cost, and the number of decimal places of the
 * cost. Only custoMedioAnterior has a default; the other object fields stay null until set.
 */
package br.telnerio.commons.modulo.custo.patches;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class RMovimentoEstoque {

    /**
     * Starts at zero, so a product's first movement already has a previous average cost to work
     * from.
     */
    private BigDecimal custoMedioAnterior = BigDecimal.ZERO;
    private BigDecimal saldoDia;
    private BigDecimal custoDia;
    private Long idProduto;
    private LocalDate data;
    private LocalDateTime dataHora;
    /**
     * Stays 0 when never set.
     */
    private int casasDecimaisCusto;

    public BigDecimal getCustoMedioAnterior() {
        return custoMedioAnterior;
    }

    public void setCustoMedioAnterior(BigDecimal custoMedioAnterior) {
        this.custoMedioAnterior = custoMedioAnterior;
    }

    public BigDecimal getSaldoDia() {
        return saldoDia;
    }

    public void setSaldoDia(BigDecimal saldoDia) {
        this.saldoDia = saldoDia;
    }

    public BigDecimal getCustoDia() {
        return custoDia;
    }

    public void setCustoDia(BigDecimal custoDia) {
        this.custoDia = custoDia;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }
}
