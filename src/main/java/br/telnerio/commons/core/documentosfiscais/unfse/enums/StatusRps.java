/*
 * The two RPS states, NORMAL and CANCELADO, each with a description decrypted once at class load
 * and returned unchanged by getDescricao.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

public enum StatusRps {

    NORMAL(XorStringDecoderB.decryptWithFixedKey("")), CANCELADO(XorStringDecoderB.decryptWithFixedKey(""));

    private final String descricao;

    StatusRps(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
