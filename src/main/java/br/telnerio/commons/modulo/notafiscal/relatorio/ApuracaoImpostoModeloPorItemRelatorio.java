/*
 * Builds the per-item tax calculation from five blocks: entries and exits, each inside and outside
 * the state, plus ECF sales. It also keeps a separate list of ECF PIS/COFINS items and their two
 * totals. The blocks start as null and are filled only by the setters. The ECF list starts empty,
 * and its totals start at zero. Nothing here links the list to its totals, so whoever fills one
 * must keep the other in step.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Apuração de impostos com os blocos de entradas e saídas, dentro e fora do estado, e das vendas ECF.
 */
public class ApuracaoImpostoModeloPorItemRelatorio extends AbstractApuracaoImpostoRelatorio {

    /**
     * Each block is a header whose rows are per-item details. It reads as null until set.
     */
    private ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasDentroEstado;
    private ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasForaEstado;
    private ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasDentroEstado;
    private ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasForaEstado;
    /**
     * The getter is spelled getVendasEcf, in mixed case, like the CFOP report. The field name
     * differs from itensECF below.
     */
    private ApuracaoImpostoModeloPorItemCabecalhoRelatorio vendasEcf;
    /**
     * Starts as an empty list, so a report with no ECF items returns an empty list rather than
     * null. The getter returns this same list, so items added through it change the report, and
     * the setter replaces the reference outright.
     */
    private List<ApuracaoImpostoItemPisCofinsRelatorio> itensECF = new ArrayList<>();
    /**
     * Starts at zero. Nothing here sums it from itensECF, so adding items to the list leaves it
     * unchanged until a caller sets it.
     */
    private BigDecimal valorPisItensECF = BigDecimal.ZERO;
    private BigDecimal valorCofinsItensECF = BigDecimal.ZERO;

    public ApuracaoImpostoModeloPorItemCabecalhoRelatorio getEntradasDentroEstado() {
        return entradasDentroEstado;
    }

    public void setEntradasDentroEstado(ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasDentroEstado) {
        this.entradasDentroEstado = entradasDentroEstado;
    }

    public ApuracaoImpostoModeloPorItemCabecalhoRelatorio getEntradasForaEstado() {
        return entradasForaEstado;
    }

    public void setEntradasForaEstado(ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasForaEstado) {
        this.entradasForaEstado = entradasForaEstado;
    }

    public ApuracaoImpostoModeloPorItemCabecalhoRelatorio getSaidasDentroEstado() {
        return saidasDentroEstado;
    }

    public void setSaidasDentroEstado(ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasDentroEstado) {
        this.saidasDentroEstado = saidasDentroEstado;
    }

    public ApuracaoImpostoModeloPorItemCabecalhoRelatorio getSaidasForaEstado() {
        return saidasForaEstado;
    }

    public void setSaidasForaEstado(ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasForaEstado) {
        this.saidasForaEstado = saidasForaEstado;
    }

    public ApuracaoImpostoModeloPorItemCabecalhoRelatorio getVendasEcf() {
        return vendasEcf;
    }

    public void setVendasEcf(ApuracaoImpostoModeloPorItemCabecalhoRelatorio vendasEcf) {
        this.vendasEcf = vendasEcf;
    }

    public List<ApuracaoImpostoItemPisCofinsRelatorio> getItensECF() {
        return itensECF;
    }

    /**
     * The list passed in is stored as is, not copied. A null argument replaces the empty default.
     */
    public void setItensECF(List<ApuracaoImpostoItemPisCofinsRelatorio> itensECF) {
        this.itensECF = itensECF;
    }

    public BigDecimal getValorPisItensECF() {
        return valorPisItensECF;
    }

    public void setValorPisItensECF(BigDecimal valorPisItensECF) {
        this.valorPisItensECF = valorPisItensECF;
    }

    public BigDecimal getValorCofinsItensECF() {
        return valorCofinsItensECF;
    }

    public void setValorCofinsItensECF(BigDecimal valorCofinsItensECF) {
        this.valorCofinsItensECF = valorCofinsItensECF;
    }
}
