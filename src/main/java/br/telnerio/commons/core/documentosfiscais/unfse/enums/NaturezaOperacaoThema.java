/*
 * Two Thema natures of operation, each holding only the code getId returns. With no override,
 * toString gives the constant name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

public enum NaturezaOperacaoThema implements AbstractEnumNFSe<String> {

    DENTRO_IMPOSTO_RECOLHIDO_SN(XorStringDecoderB.decode("")),
    FORA_IMPOSTO_RECOLHIDO_SN(XorStringDecoderB.decode(""));

    private final String id;

    NaturezaOperacaoThema(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
