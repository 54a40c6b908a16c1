/*
 * Line spacing options; only one-sixth spacing with id 1 exists, and its description is set
 * through XorStringDecoderB.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum Espacamento {

    UM_SEXTO(1);

    private final Integer id;
    private final String descricao;

    Espacamento(Integer id) {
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
