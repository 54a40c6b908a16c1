package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VendasPorFilialTotalizador {

    private BigDecimal valorBruto;
    private BigDecimal valorLiquido;

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }
}
