/*
 * Daily totals for one closing date: the count and net total of movements, and the count and total
 * of cancelled ones. Everything can be changed through plain setters.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import java.math.BigDecimal;
import java.time.LocalDate;

public class FechamentoDiario {

    private LocalDate dataFechamento;
    private int quantidadeMovimento;
    /**
     * Both totals start at `BigDecimal.ZERO` and the counts at 0, so a day with no movement reads
     * zero rather than null. The setters can still store null.
     */
    private BigDecimal totalLiquido = BigDecimal.ZERO;
    private int quantidadeCancelado;
    private BigDecimal totalCancelado = BigDecimal.ZERO;

    public LocalDate getDataFechamento() {
        return dataFechamento;
    }

    public void setDataFechamento(LocalDate dataFechamento) {
        this.dataFechamento = dataFechamento;
    }

    public int getQuantidadeMovimento() {
        return quantidadeMovimento;
    }

    public void setQuantidadeMovimento(int quantidadeMovimento) {
        this.quantidadeMovimento = quantidadeMovimento;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public void setTotalLiquido(BigDecimal totalLiquido) {
        this.totalLiquido = totalLiquido;
    }

    public int getQuantidadeCancelado() {
        return quantidadeCancelado;
    }

    public void setQuantidadeCancelado(int quantidadeCancelado) {
        this.quantidadeCancelado = quantidadeCancelado;
    }

    public BigDecimal getTotalCancelado() {
        return totalCancelado;
    }

    public void setTotalCancelado(BigDecimal totalCancelado) {
        this.totalCancelado = totalCancelado;
    }
}
