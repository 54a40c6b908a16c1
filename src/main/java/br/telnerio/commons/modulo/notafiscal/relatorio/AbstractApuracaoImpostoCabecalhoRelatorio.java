/*
 * Holds one block of a tax-assessment report: detail rows of type D and eleven totals that all
 * start at zero. Subclasses choose D. Whoever fills the block adds details through adicionaDetalhe
 * and sets each total, because nothing here derives the totals from the details or checks them
 * against each other.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Um bloco da apuração de impostos (entradas ou saídas, dentro ou fora do estado, vendas ECF): os detalhes conforme
 * o modelo do relatório e os totais do bloco.
 */
public abstract class AbstractApuracaoImpostoCabecalhoRelatorio<D> {

    /**
     * Totals start at BigDecimal.ZERO, so an empty block reports zeros; the setters still store
     * whatever they are given, null included.
     */
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorTotalBruto = BigDecimal.ZERO;
    private BigDecimal valorTotalBase = BigDecimal.ZERO;
    private BigDecimal totalIcms = BigDecimal.ZERO;
    private BigDecimal totalFCPIcms = BigDecimal.ZERO;
    private BigDecimal totalIss = BigDecimal.ZERO;
    private BigDecimal totalIpi = BigDecimal.ZERO;
    private BigDecimal totalIcmsSt = BigDecimal.ZERO;
    private BigDecimal totalFCPST = BigDecimal.ZERO;
    private BigDecimal totalPis = BigDecimal.ZERO;
    private BigDecimal totalCofins = BigDecimal.ZERO;

    /**
     * Created once per block and final: callers can add to it but never replace it.
     */
    private final List<D> detalhes = new ArrayList<>();

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalBruto() {
        return valorTotalBruto;
    }

    public void setValorTotalBruto(BigDecimal valorTotalBruto) {
        this.valorTotalBruto = valorTotalBruto;
    }

    public BigDecimal getValorTotalBase() {
        return valorTotalBase;
    }

    public void setValorTotalBase(BigDecimal valorTotalBase) {
        this.valorTotalBase = valorTotalBase;
    }

    public BigDecimal getTotalIcms() {
        return totalIcms;
    }

    public void setTotalIcms(BigDecimal totalIcms) {
        this.totalIcms = totalIcms;
    }

    public BigDecimal getTotalFCPIcms() {
        return totalFCPIcms;
    }

    public void setTotalFCPIcms(BigDecimal totalFCPIcms) {
        this.totalFCPIcms = totalFCPIcms;
    }

    public BigDecimal getTotalIss() {
        return totalIss;
    }

    public void setTotalIss(BigDecimal totalIss) {
        this.totalIss = totalIss;
    }

    public BigDecimal getTotalIpi() {
        return totalIpi;
    }

    public void setTotalIpi(BigDecimal totalIpi) {
        this.totalIpi = totalIpi;
    }

    public BigDecimal getTotalIcmsSt() {
        return totalIcmsSt;
    }

    public void setTotalIcmsSt(BigDecimal totalIcmsSt) {
        this.totalIcmsSt = totalIcmsSt;
    }

    public BigDecimal getTotalFCPST() {
        return totalFCPST;
    }

    public void setTotalFCPST(BigDecimal totalFCPST) {
        this.totalFCPST = totalFCPST;
    }

    public BigDecimal getTotalPis() {
        return totalPis;
    }

    public void setTotalPis(BigDecimal totalPis) {
        this.totalPis = totalPis;
    }

    public BigDecimal getTotalCofins() {
        return totalCofins;
    }

    public void setTotalCofins(BigDecimal totalCofins) {
        this.totalCofins = totalCofins;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up in the block.
     */
    public List<D> getDetalhes() {
        return detalhes;
    }

    /**
     * Appends in call order; duplicates and null are kept as given.
     */
    public void adicionaDetalhe(D detalhe) {
        detalhes.add(detalhe);
    }
}
