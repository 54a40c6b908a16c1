/*
 * The id of each constant is decoded once at class initialization and returned by getId for code
 * that works through AbstractEnumNFSe; toString gives the description, so display and string
 * conversion never show the constant name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.enuns;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Forma de recolhimento do ISS no layout Governa (campo FormaRecolhimento): a configuração adicional 1 da natureza de operação, com os códigos do provedor.
 */
public enum FormaRecolhimento implements AbstractEnumNFSe<String> {

    A_RECOLHER_PRESTADOR(XorStringDecoderB.decode("")),
    RETIDO_TOMADOR(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    FormaRecolhimento(String id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
