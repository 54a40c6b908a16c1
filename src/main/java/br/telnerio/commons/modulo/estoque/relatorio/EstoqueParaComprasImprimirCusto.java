/*
 * Single option for printing cost in the stock-for-purchases report, with id 0 and a label through
 * AbstractEnum. toString returns the label, so any code that prints the constant shows that text
 * rather than the name CUSTO.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EstoqueParaComprasImprimirCusto implements AbstractEnum<Integer> {

    CUSTO(0);

    private final Integer id;
    private final String descricao;

    private EstoqueParaComprasImprimirCusto(Integer id) {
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
