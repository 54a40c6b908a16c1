/*
 * Sort orders for the stock-for-purchases report: by reference and product code, or by product
 * name. Ids 0 and 1 match declaration order, and toString returns the label set in the constructor
 * instead of the constant name.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EstoqueParaComprasOrdenacao implements AbstractEnum<Integer> {

    REFERENCIA_CODIGO_PRODUTO(0),
    NOME_PRODUTO(1);

    private final Integer id;
    private final String descricao;

    private EstoqueParaComprasOrdenacao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
