/*
 * Accumulates two running totals for one product, both starting at zero. Callers add quantities
 * one at a time through the soma methods and read the sums through the getters.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

/**
 * Saldos do produto na filial alem do estoque: quantidade prevista em vendas (pedidos em aberto) e em pedidos de compra.
 */
public class OutrosSaldosEstoque {

    private BigDecimal quantidadeEmPrevisaoDeVenda = BigDecimal.ZERO;
    private BigDecimal quantidadeEmPedidoDeCompra = BigDecimal.ZERO;

    public BigDecimal getQuantidadeEmPrevisaoDeVenda() {
        return quantidadeEmPrevisaoDeVenda;
    }

    public BigDecimal getQuantidadeEmPedidoDeCompra() {
        return quantidadeEmPedidoDeCompra;
    }

    /**
     * A null quantity is ignored rather than added, so the total is never null. BigDecimal.add
     * returns a new value, which is why the result is assigned back to the field.
     */
    public void somaQuantidadeEmPrevisaoDeVenda(BigDecimal quantidade) {
        if (quantidade != null) {
            quantidadeEmPrevisaoDeVenda = quantidadeEmPrevisaoDeVenda.add(quantidade);
        }
    }

    public void somaQuantidadeEmPedidoDeCompra(BigDecimal quantidade) {
        if (quantidade != null) {
            quantidadeEmPedidoDeCompra = quantidadeEmPedidoDeCompra.add(quantidade);
        }
    }
}
