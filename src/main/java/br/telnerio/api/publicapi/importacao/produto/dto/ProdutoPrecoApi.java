/*
 * Selling price of a product at one branch, with the branch identified by its code as a string.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

import java.math.BigDecimal;

/** Preço de venda do produto numa filial (preço por filial). */
public class ProdutoPrecoApi {

    private String filial;
    /**
     * Stored as given, with no check for null or negative values.
     */
    private BigDecimal preco;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
}
