package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RankingEstoqueProduto {

    private BigDecimal compras;
    private BigDecimal custo;
    private String outrasEntradas;

    public BigDecimal getCompras() {
        return compras;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public String getOutrasEntradas() {
        return outrasEntradas;
    }
}
