/*
 * Holds one product row of the seller ranking: product id, code, name, quantity sold and net value
 * sold. Every field is nullable and set independently through its setter; no sorting or totalling
 * happens here.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

/**
 * Produto vendido pelo vendedor no ranking do aplicativo, com a quantidade e o valor liquido vendidos.
 */
public class ProdutoRankingREST {

    private Long idProduto;
    private String codigo;
    private String nome;
    /**
     * BigDecimal lets fractional quantities and exact money amounts pass without binary
     * floating-point rounding.
     */
    private BigDecimal quantidade;
    private BigDecimal valorLiquido;

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }
}
