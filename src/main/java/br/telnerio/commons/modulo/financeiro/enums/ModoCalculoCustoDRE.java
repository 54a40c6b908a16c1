/*
 * A two-valued setting for how DRE cost is computed. It exposes an integer id and a description,
 * and toString returns that same description.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum ModoCalculoCustoDRE implements AbstractEnum<Integer> {

    CMV(0),
    DRE_GERENCIAL(1);

    private final Integer id;
    private final String descricao;

    ModoCalculoCustoDRE(Integer id) {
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
     * A linear scan by identity. An empty argument list returns false, and a null array throws
     * NullPointerException.
     */
    public boolean in(ModoCalculoCustoDRE... valores) {
        for (ModoCalculoCustoDRE valor : valores) {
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
