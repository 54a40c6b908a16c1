package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VendasPorECFTotalizadorRelatorio {

    private BigDecimal valorBruto;
    private BigDecimal valorDescontos;
    private BigDecimal valorAcrescimos;
    private BigDecimal valorVenda;
    private BigDecimal valorDevolucao;
    private BigDecimal valorTroca;
    private BigDecimal valorLiquido;
    private BigDecimal valorFinalizador;

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorDescontos() {
        return valorDescontos;
    }

    public BigDecimal getValorAcrescimos() {
        return valorAcrescimos;
    }

    public BigDecimal getValorVenda() {
        return valorVenda;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public BigDecimal getValorTroca() {
        return valorTroca;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public BigDecimal getValorFinalizador() {
        return valorFinalizador;
    }
}
