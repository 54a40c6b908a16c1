/*
 * Carries one product variation's description, variation number, product id and quantity;
 * addQuantidade sums further quantities into it.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VariacoesItens {

    private String descricao;
    private BigDecimal quantidade;
    private Long idProduto;
    private Integer variacao;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer variacao) {
        this.variacao = variacao;
    }

    /**
     * Null input is ignored. The first non-null value becomes the quantity as is, and later values
     * are added: null, then 2, then 3 gives 5.
     */
    public void addQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade == null ? valor : quantidade.add(valor);
        }
    }
}
