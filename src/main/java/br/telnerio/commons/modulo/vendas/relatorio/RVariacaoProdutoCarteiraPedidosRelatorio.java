/*
 * Accumulates the ordered and invoiced quantities of one product variation; both start at zero and
 * ignore null additions.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/**
 * Uma variacao (grade) do produto na carteira de pedidos: quantidade pedida, faturada e o estoque dela.
 */
public class RVariacaoProdutoCarteiraPedidosRelatorio {

    String descricaoVariacao;
    BigDecimal quantidadeVariacao = BigDecimal.ZERO;
    BigDecimal faturadoVariacao = BigDecimal.ZERO;
    BigDecimal estoqueVariacao = BigDecimal.ZERO;

    public void addQuantidade(BigDecimal quantidade) {
        if (quantidade != null) {
            quantidadeVariacao = quantidadeVariacao.add(quantidade);
        }
    }

    public void addFaturado(BigDecimal quantidade) {
        if (quantidade != null) {
            faturadoVariacao = faturadoVariacao.add(quantidade);
        }
    }

    /** Quantidade ainda em aberto: a pedida menos a faturada. */
    public BigDecimal getSaldo() {
        // 10 ordered with 4 invoiced gives 6, and more invoiced than ordered gives a negative
        // balance. estoqueVariacao plays no part.
        return quantidadeVariacao.subtract(faturadoVariacao);
    }
}
