/*
 * Plain data holder for one price of a product, optionally tied to a color in cor. Only preco1 is
 * carried, as a BigDecimal so the value keeps its exact decimal scale.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import java.math.BigDecimal;

public class ProdutoPrecoGestor {

    private String produto;
    private BigDecimal preco1;
    private String cor;

    public BigDecimal getPreco1() {
        return preco1;
    }

    public void setPreco1(BigDecimal preco1) {
        this.preco1 = preco1;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }
}
