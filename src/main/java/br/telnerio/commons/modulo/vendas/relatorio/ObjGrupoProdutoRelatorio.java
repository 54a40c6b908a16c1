/*
 * Totals quantity and value for one product group in a sales report; both start at zero and the
 * soma methods skip null amounts.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjGrupoProdutoRelatorio {

    String nomeGrupoProduto;
    BigDecimal quantidade = BigDecimal.ZERO;
    BigDecimal valorTotal = BigDecimal.ZERO;

    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade.add(valor);
        }
    }

    public void somaValorTotal(BigDecimal valor) {
        if (valor != null) {
            valorTotal = valorTotal.add(valor);
        }
    }
}
