/*
 * Lists where a property sent to the app comes from, each constant carrying a fixed integer id of
 * 0, 1 or 2.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrigemPropriedade implements AbstractEnum<Integer> {

    USUARIO(0),
    PREFERENCIA(1),
    PERFIL(2);

    private final Integer id;
    private final String descricao;

    private OrigemPropriedade(Integer id) {
        this.id = id;
        // The description is computed once per constant by XorStringDecoderA, and toString returns
        // that same value.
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
