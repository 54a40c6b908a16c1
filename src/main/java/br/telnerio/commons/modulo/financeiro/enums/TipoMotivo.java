/*
 * A single-constant enum of reason types, with an integer id and a description that toString also
 * returns.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoMotivo implements AbstractEnum<Integer> {

    BLOQUEIO(0);

    private final Integer id;
    private final String descricao;

    TipoMotivo(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * With only BLOQUEIO defined, any call naming BLOQUEIO returns true and an empty call returns
     * false; a null array throws.
     */
    public boolean in(TipoMotivo... valores) {
        for (TipoMotivo valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
