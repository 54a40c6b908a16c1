package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class ProdutoRankingREST {

    private BigDecimal valorLiquido;

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }
}
