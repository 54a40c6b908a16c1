/*
 * Single-valued enum of the send type, INDIVIDUAL with id 0, following the same id, description
 * and in pattern as the other enums in this package.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoEnvioScanntech implements AbstractEnum<Integer> {

    INDIVIDUAL(0);

    private final Integer id;
    private final String descricao;

    TipoEnvioScanntech(Integer id) {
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
     * Reference comparison over the arguments; false when none are given.
     */
    public boolean in(TipoEnvioScanntech... valores) {
        for (TipoEnvioScanntech valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the description, not the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
