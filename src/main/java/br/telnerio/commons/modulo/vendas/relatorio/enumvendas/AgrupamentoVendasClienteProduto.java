/*
 * Two grouping options, with ids 0 and 1, each holding the text returned by XorStringDecoderA,
 * which getDescricao and toString both return. Unlike the other enums here, it has no in helper.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum AgrupamentoVendasClienteProduto implements AbstractEnum<Integer> {

    DATA_EMISSAO(0),
    CLIENTE(1);

    private final Integer id;
    private final String descricao;

    private AgrupamentoVendasClienteProduto(Integer id) {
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
