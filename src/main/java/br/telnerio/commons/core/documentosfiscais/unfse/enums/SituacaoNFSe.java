/*
 * Gives each tax situation of an ISS Online note the code that getId returns under
 * AbstractEnumNFSe, while getDescricao and toString return descricao. A constant that is printed
 * or concatenated therefore shows its description, not names like TRIBUTADA_INTEGRALMENTE.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

/**
 * Situação tributária da nota no layout ISS Online (campo SITUACAO): a configuração adicional 1 da natureza de
 * operação, com os códigos do provedor.
 */
public enum SituacaoNFSe implements AbstractEnumNFSe<String> {

    TRIBUTADA_INTEGRALMENTE(XorStringDecoderB.decode("")),
    TRIBUTADA_INTEGRALMENTE_ISS_RETIDO(XorStringDecoderB.decode("")),
    TRIBUTADA_REDUCAO_BASE_CALCULO(XorStringDecoderB.decode("")),
    TRIBUTADA_REDUCAO_BASE_CALCULO_ISS_RETIDO(XorStringDecoderB.decode("")),
    ISENTA(XorStringDecoderB.decode("")),
    IMUNE(XorStringDecoderB.decode("")),
    NAO_TRIBUTADA(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    SituacaoNFSe(String id) {
        this.id = id;
        // Built without looking at id, once per constant as the enum loads.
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
