/*
 * Where the products of a pricing screen came from: invoice items, products, or already priced
 * records. Ids run from 0 to 2, and each constant has a display description.
 */
package br.telnerio.commons.modulo.preco.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroPrecificacao implements AbstractEnum<Integer> {

    ITENS_NOTAFISCAL(0),
    PRODUTOS(1),
    PRECIFICADOS(2);

    /**
     * The boxed id is returned by getId for AbstractEnum. toString returns the description, so a
     * constant displays by its text.
     */
    private final Integer id;
    private final String descricao;

    private TipoFiltroPrecificacao(Integer id) {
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
