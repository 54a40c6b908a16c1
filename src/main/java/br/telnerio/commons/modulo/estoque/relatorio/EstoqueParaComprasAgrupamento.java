/*
 * Grouping choices for the stock-for-purchases report, exposed through AbstractEnum as an integer
 * id and a text label. Ids 0 to 2 follow declaration order. The label is set once per constant in
 * the constructor and is also what toString returns.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EstoqueParaComprasAgrupamento implements AbstractEnum<Integer> {

    FORNECEDOR(0),
    GRUPO(1),
    FAMILIA(2);

    private final Integer id;
    private final String descricao;

    private EstoqueParaComprasAgrupamento(Integer id) {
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
