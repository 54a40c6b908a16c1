/*
 * Text alignment options with ids 1 to 3; each constant's descricao is set through
 * XorStringDecoderB at construction.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum Alinhamento {

    CENTRO(1),
    DIREITO(2),
    ESQUERDO(3);

    private final Integer id;
    private final String descricao;

    Alinhamento(Integer id) {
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
