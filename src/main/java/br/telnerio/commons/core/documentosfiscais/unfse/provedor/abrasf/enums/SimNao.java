/*
 * Maps a yes-or-no flag to its layout code, kept as a boxed Integer unlike the String ids of the
 * tax enums; descricao is fixed once per constant when the constant is built.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

import unnamed.XorStringDecoderB;

/**
 * tsSimNao of the ABRASF layout: 1 yes, 2 no.
 */
public enum SimNao {

    SIM(1), NAO(2);

    private final Integer id;
    private final String descricao;

    SimNao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * true gives SIM, whose id is 1, and false gives NAO, whose id is 2.
     */
    public static SimNao getPorBoolean(boolean valor) {
        return valor ? SIM : NAO;
    }
}
