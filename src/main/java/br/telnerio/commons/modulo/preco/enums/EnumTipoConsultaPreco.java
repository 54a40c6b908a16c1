/*
 * Kinds of price query for the price report. Each has a numeric id used in queries and a
 * description that toString returns.
 */
package br.telnerio.commons.modulo.preco.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum EnumTipoConsultaPreco implements AbstractEnum<Integer> {

    TODOS(0),
    PRECO(1),
    CUSTO(2),
    CUSTO_PRODUCAO(3);

    /**
     * The boxed id is what getId exposes to AbstractEnum users and what report queries compare
     * against.
     */
    private final Integer id;
    private final String descricao;

    private EnumTipoConsultaPreco(Integer id) {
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
