/*
 * Enum pairing the Boolean values with a display description for grids. toString returns that
 * description, so any component that renders values by toString shows the label instead of true or
 * false.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Sim/Não de valores lógicos (verdadeiro/falso), para mostrar em grades.
 */
public enum EnumSimNaoBoolean implements AbstractEnum<Boolean> {

    NAO(Boolean.FALSE),
    SIM(Boolean.TRUE);

    private final Boolean id;
    private final String descricao;

    EnumSimNaoBoolean(Boolean id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Boolean getId() {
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
