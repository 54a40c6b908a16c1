/*
 * Rotation options for printed content, each with a stable numeric id and a description; the
 * constant names give the angle in degrees.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum Rotacao {

    NORMAL(1),
    R_180(2),
    R_270(3),
    R_90(4);

    private final Integer id;
    private final String descricao;

    Rotacao(Integer id) {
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
