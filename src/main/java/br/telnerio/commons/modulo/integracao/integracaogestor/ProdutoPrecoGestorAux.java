/*
 * Holder pairing a color's code and description with a price. It is built either empty and filled
 * through setters, or all at once through the three-argument constructor.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import java.math.BigDecimal;

/**
 * Preço de um produto do gestor por cor: o código e a descrição da cor (que compõem o código e o nome do produto) e o preço.
 */
public class ProdutoPrecoGestorAux {

    private String codigoCor;
    private String descricaoCor;
    /**
     * BigDecimal keeps the price exact. It is null when the object comes from the empty
     * constructor and the setter is never called.
     */
    private BigDecimal preco;

    public String getCodigoCor() {
        return codigoCor;
    }

    public void setCodigoCor(String codigoCor) {
        this.codigoCor = codigoCor;
    }

    public String getDescricaoCor() {
        return descricaoCor;
    }

    public void setDescricaoCor(String descricaoCor) {
        this.descricaoCor = descricaoCor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public ProdutoPrecoGestorAux() {
    }

    /**
     * Stores the three values unchanged. Nothing checks that the price is non-null or positive.
     */
    public ProdutoPrecoGestorAux(String codigoCor, String descricaoCor, BigDecimal preco) {
        this.codigoCor = codigoCor;
        this.descricaoCor = descricaoCor;
        this.preco = preco;
    }
}
