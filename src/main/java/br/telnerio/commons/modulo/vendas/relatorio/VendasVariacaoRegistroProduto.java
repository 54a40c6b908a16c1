/*
 * Accumulates one product's quantity and total value, skipping null amounts. Callers fill the
 * String-keyed variation map through getVariacoes with VendasRegistroVariacao entries, and each
 * entry keeps its own quantity.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Produto vendido no relatorio de vendas por variacao: quantidade e valor totais e as variacoes vendidas.
 */
public class VendasVariacaoRegistroProduto {

    String nomeProduto;
    /**
     * HashMap keeps no order, so a report that needs sorted variations must sort them itself.
     */
    private final Map<String, VendasRegistroVariacao> variacoes = new HashMap<>();
    String codigoProduto;
    BigDecimal quantidade = BigDecimal.ZERO;
    BigDecimal valorTotal = BigDecimal.ZERO;

    public Map<String, VendasRegistroVariacao> getVariacoes() {
        return variacoes;
    }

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
