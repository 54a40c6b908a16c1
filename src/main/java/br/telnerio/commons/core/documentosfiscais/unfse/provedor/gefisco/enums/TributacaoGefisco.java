/*
 * The code of each constant is decoded once, when the enum class is initialized, and getId hands
 * it to any code that works through AbstractEnumNFSe.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Tributação da nota no layout Gefisco (campo sTributacao): a configuração adicional 1 da natureza de operação, com os códigos do provedor.
 */
public enum TributacaoGefisco implements AbstractEnumNFSe<String> {

    TRIBUTADA_MUNICIPIO(XorStringDecoderB.decode("")),
    TRIBUTADA_FORA_MUNICIPIO(XorStringDecoderB.decode("")),
    ISENTA(XorStringDecoderB.decode("")),
    IMUNE(XorStringDecoderB.decode("")),
    EXIGIBILIDADE_SUSPENSA(XorStringDecoderB.decode("")),
    NAO_TRIBUTADA(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    TributacaoGefisco(String id) {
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
