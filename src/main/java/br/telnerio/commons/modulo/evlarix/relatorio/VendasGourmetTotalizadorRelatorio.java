package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;

public class VendasGourmetTotalizadorRelatorio {

    private BigDecimal valorDescontoItem;
    private BigDecimal valorTaxaServicoItem;
    private BigDecimal valorTotalItem;
    private BigDecimal totalPessoasGeral;
    private BigDecimal valorDescontoGeral;
    private BigDecimal valorTaxaGeral;
    private BigDecimal valorTotalGeral;
    private BigDecimal valorTotalCupomGeral;
    private BigDecimal valorDescontoAgrupamento;
    private BigDecimal valorTaxaAgrupamento;
    private BigDecimal valorTotalAgrupamento;
    private BigDecimal valorTotalCupomAgrupamento;
    private BigDecimal totalPessoasAgrupamento;

    public BigDecimal getValorDescontoItem() {
        return valorDescontoItem;
    }

    public BigDecimal getValorTaxaServicoItem() {
        return valorTaxaServicoItem;
    }

    public BigDecimal getValorTotalItem() {
        return valorTotalItem;
    }

    public BigDecimal getTotalPessoasGeral() {
        return totalPessoasGeral;
    }

    public BigDecimal getValorDescontoGeral() {
        return valorDescontoGeral;
    }

    public BigDecimal getValorTaxaGeral() {
        return valorTaxaGeral;
    }

    public BigDecimal getValorTotalGeral() {
        return valorTotalGeral;
    }

    public BigDecimal getValorTotalCupomGeral() {
        return valorTotalCupomGeral;
    }

    public BigDecimal getValorDescontoAgrupamento() {
        return valorDescontoAgrupamento;
    }

    public BigDecimal getValorTaxaAgrupamento() {
        return valorTaxaAgrupamento;
    }

    public BigDecimal getValorTotalAgrupamento() {
        return valorTotalAgrupamento;
    }

    public BigDecimal getValorTotalCupomAgrupamento() {
        return valorTotalCupomAgrupamento;
    }

    public BigDecimal getTotalPessoasAgrupamento() {
        return totalPessoasAgrupamento;
    }
}
