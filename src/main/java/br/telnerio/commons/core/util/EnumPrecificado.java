/*
 * Two-state pricing flag, each constant carrying an Integer id and a description fixed at
 * construction.
 */
package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

public enum EnumPrecificado {

    /**
     * The ids start at 1; no constant has id 0.
     */
    PENDENTE(1),
    SIM(2);

    private final Integer id;
    private final String descricao;

    EnumPrecificado(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
