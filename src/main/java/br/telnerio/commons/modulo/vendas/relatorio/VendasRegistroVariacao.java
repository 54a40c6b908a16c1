/*
 * Counts the quantity sold of one variation; somaQuantidade ignores null and adds to a total that
 * starts at zero.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/**
 * Uma variacao (grade) vendida do produto, com a quantidade vendida.
 */
public class VendasRegistroVariacao {

    String descricaoVariacao;
    BigDecimal quantidade = BigDecimal.ZERO;
    Integer variacao;

    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade.add(valor);
        }
    }
}
