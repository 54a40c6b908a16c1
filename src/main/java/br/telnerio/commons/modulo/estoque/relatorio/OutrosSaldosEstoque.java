package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class OutrosSaldosEstoque {

    private BigDecimal quantidadeEmPrevisaoDeVenda;
    private BigDecimal quantidadeEmPedidoDeCompra;

    public BigDecimal getQuantidadeEmPrevisaoDeVenda() {
        return quantidadeEmPrevisaoDeVenda;
    }

    public BigDecimal getQuantidadeEmPedidoDeCompra() {
        return quantidadeEmPedidoDeCompra;
    }
}
