/*
 * Totals the purchases of one product in one branch. Each accumulator call adds a purchase's
 * quantity and its cost times quantity, while other entries are set directly.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/**
 * Entradas de um produto numa filial no periodo do ranking: quantidade e custo total das compras, e as demais entradas
 * (o que entrou alem das compras).
 */
public class RankingEstoqueProduto {

    private final Long idProduto;
    private final Long idFilial;
    private BigDecimal compras = BigDecimal.ZERO;
    private BigDecimal custo = BigDecimal.ZERO;
    private BigDecimal outrasEntradas = BigDecimal.ZERO;

    public RankingEstoqueProduto(Long idProduto, Long idFilial) {
        this.idProduto = idProduto;
        this.idFilial = idFilial;
    }

    /** Soma uma compra: quantidade e custo (custo unitario vezes quantidade). */
    public void accumulator(RankingComprasProduto compra) {
        // Quantity 3 at a unit cost of 2.00 adds 3 to compras and 6.00 to custo. A null quantity
        // adds zero to both, and a null cost still lets the quantity count.
        BigDecimal quantidade = compra.getQuantidade() == null ? BigDecimal.ZERO : compra.getQuantidade();
        compras = compras.add(quantidade);
        if (compra.getCusto() != null) {
            custo = custo.add(compra.getCusto().multiply(quantidade));
        }
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getCompras() {
        return compras;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public BigDecimal getOutrasEntradas() {
        return outrasEntradas;
    }

    /**
     * Overwrites rather than adds, and a null argument replaces the zero default.
     */
    public void setOutrasEntradas(BigDecimal outrasEntradas) {
        this.outrasEntradas = outrasEntradas;
    }
}
