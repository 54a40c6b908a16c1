/*
 * Plain holder for one purchase, identified by branch, product and invoice ids, with mutable
 * setters and no validation.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

/** Uma entrada por compra (item de nota de entrada) no periodo do ranking: quantidade e custo da compra. */
public class RankingComprasProduto {

    /**
     * RankingEstoqueProduto.accumulator treats this as a unit cost and multiplies it by
     * quantidade; a null cost is skipped there, but the quantity still counts.
     */
    private BigDecimal custo;
    /**
     * accumulator reads a null quantity as zero.
     */
    private BigDecimal quantidade;
    private Long idFilial;
    private Long idProduto;
    private Long idNotaFiscal;

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long idNotaFiscal) {
        this.idNotaFiscal = idNotaFiscal;
    }
}
