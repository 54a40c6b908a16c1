/*
 * Positions for a barcode's readable text, below (id 1) or above (id 2), with descriptions set
 * through XorStringDecoderB.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum CodigoBarraPosicaoTexto {

    BOTTOM(1),
    TOP(2);

    private final Integer id;
    private final String descricao;

    CodigoBarraPosicaoTexto(Integer id) {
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
