package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class RDadosProdutoAuxRelatorio {

    private BigDecimal saldoAnterior;
    private BigDecimal movimentos;

    public BigDecimal getSaldoAnterior() {
        return saldoAnterior;
    }

    public BigDecimal getMovimentos() {
        return movimentos;
    }
}
