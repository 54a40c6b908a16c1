/*
 * One order line: a description, a quantity and a price, which criarPedido copies as unrounded
 * doubles into the items array.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model;

public class ItemPedidoShipay {

    private String descricao;
    private double quantidade;
    private double preco;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }
}
