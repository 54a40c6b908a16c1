/*
 * Quantity counted for one item in one numbered count round, sortable by round number.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;

public class AuxProdutoContagem implements Comparable<AuxProdutoContagem> {

    private BigDecimal quantidade;
    private Integer contagem;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Integer getContagem() {
        return contagem;
    }

    public void setContagem(Integer contagem) {
        this.contagem = contagem;
    }

    /** Ordem das contagens (1a, 2a, ...). */
    @Override
    public int compareTo(AuxProdutoContagem outra) {
        // A null round sorts as 0, ahead of round 1, instead of throwing.
        int a = contagem == null ? 0 : contagem;
        int b = outra.contagem == null ? 0 : outra.contagem;
        return Integer.compare(a, b);
    }
}
