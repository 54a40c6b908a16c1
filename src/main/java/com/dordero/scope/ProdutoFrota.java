/*
 * Pair of code and description set through the constructor and still changeable through setters;
 * toString joins them for display.
 */
package com.dordero.scope;

/**
 * Produto de frota (código e descrição) devolvido pelo Scope na coleta de transações de frota.
 */
public class ProdutoFrota {

    private String codigoProduto;
    private String descricaoProduto;

    /**
     * Takes both values as given, null included.
     */
    public ProdutoFrota(String codigoProduto, String descricaoProduto) {
        this.codigoProduto = codigoProduto;
        this.descricaoProduto = descricaoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    /**
     * Code and description separated by one space, e.g. "10" and "DIESEL" give "10 DIESEL"; a null
     * part prints as "null".
     */
    @Override
    public String toString() {
        return codigoProduto + ' ' + descricaoProduto;
    }
}
