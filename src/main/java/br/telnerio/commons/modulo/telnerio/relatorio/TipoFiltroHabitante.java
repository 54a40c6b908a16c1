/*
 * Two-choice filter on a city's inhabitant count. Each constant carries a fixed id and a
 * description, which toString also returns for display.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroHabitante implements AbstractEnum<Integer> {

    /**
     * The ids are given explicitly rather than taken from ordinal(), so reordering the constants
     * keeps getId() stable.
     */
    MAIOR_IGUAL_CEM_MIL(0),
    MENOR_CEM_MIL(1);

    private final Integer id;
    private final String descricao;

    private TipoFiltroHabitante(Integer id) {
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
