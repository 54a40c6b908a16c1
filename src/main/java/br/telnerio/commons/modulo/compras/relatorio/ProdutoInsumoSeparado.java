/*
 * Accumulates what a single input needs for separation: the product, its lot, the quantity to
 * separate, the quantity available and the quantity to deduct. The two add methods sum up amounts,
 * and the available quantity is simply set.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.domain.pojo.Produto;
import java.math.BigDecimal;

public class ProdutoInsumoSeparado {

    private Produto produto;
    /**
     * The lot starts as an empty string, not null.
     */
    private String lote = "";
    private BigDecimal quantidadeSeparar;
    private BigDecimal quantidadeDisponivel;
    private BigDecimal quantidadeDescontar;

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public BigDecimal getQuantidadeSeparar() {
        return quantidadeSeparar;
    }

    public BigDecimal getQuantidadeDisponivel() {
        return quantidadeDisponivel;
    }

    public BigDecimal getQuantidadeDescontar() {
        return quantidadeDescontar;
    }

    /**
     * The available quantity is overwritten, not summed like the other two quantities.
     */
    public void setQuantidadeDisponivel(BigDecimal valor) {
        quantidadeDisponivel = valor;
    }

    /** Soma à quantidade a separar. */
    public void addQuantidadeSeparar(BigDecimal valor) {
        // Both sides are null-tolerant. A null running value starts from zero and a null argument
        // adds zero. For example, one call with null leaves 0 instead of null, and then adding 2.5
        // gives 2.5.
        quantidadeSeparar = (quantidadeSeparar == null ? BigDecimal.ZERO : quantidadeSeparar).add(valor == null ? BigDecimal.ZERO : valor);
    }

    /** Soma à quantidade a descontar do saldo disponível. */
    public void addQuantidadeDescontar(BigDecimal valor) {
        quantidadeDescontar = (quantidadeDescontar == null ? BigDecimal.ZERO : quantidadeDescontar).add(valor == null ? BigDecimal.ZERO : valor);
    }
}
