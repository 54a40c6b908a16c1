/*
 * States an NFS-e can reach, as RetornoProvedor.comStatusNfse records them. Each state's
 * description is decrypted once when the enum loads and returned by getDescricao.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

public enum StatusNfse {

    REJEITADA(XorStringDecoderB.decryptWithFixedKey("")), AGUARDANDO_RETORNO(XorStringDecoderB.decryptWithFixedKey("")), AUTORIZADA(XorStringDecoderB.decryptWithFixedKey("")), CANCELADA(XorStringDecoderB.decryptWithFixedKey(""));

    private final String descricao;

    StatusNfse(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
