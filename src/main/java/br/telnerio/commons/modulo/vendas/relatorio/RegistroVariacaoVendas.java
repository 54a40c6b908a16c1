/*
 * Counts the quantity sold of one product variation; somaQuantidade adds non-null amounts onto a
 * total that starts at zero.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/**
 * Uma variacao (grade) do produto vendido, com a quantidade vendida dela.
 */
public class RegistroVariacaoVendas {

    /**
     * Set directly from within the package, since no setter exists.
     */
    String descricaoVariacao;
    private BigDecimal quantidade = BigDecimal.ZERO;
    Integer variacao;

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade.add(valor);
        }
    }
}
