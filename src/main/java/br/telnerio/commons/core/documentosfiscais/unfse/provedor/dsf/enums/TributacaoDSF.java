/*
 * Nine DSF tax situations, each holding the provider code returned by getId as
 * AbstractEnumSituacaoTributariaNFSe requires; getDescricao and toString give the readable text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;

import unnamed.XorStringDecoderB;

/**
 * Tributação do RPS no layout DSF (campo Tributacao): a situação tributária do serviço, com os códigos do provedor.
 */
public enum TributacaoDSF implements AbstractEnumSituacaoTributariaNFSe<String> {

    ISENTA_ISS(XorStringDecoderB.decode("")),
    NAO_INCIDENCIA_MUNICIPIO(XorStringDecoderB.decode("")),
    IMUNE(XorStringDecoderB.decode("")),
    EXIGIBILIDADE_SUSPENSA(XorStringDecoderB.decode("")),
    NAO_TRIBUTAVEL(XorStringDecoderB.decode("")),
    TRIBUTAVEL(XorStringDecoderB.decode("")),
    TRIBUTAVEL_FIXO(XorStringDecoderB.decode("")),
    TRIBUTAVEL_SIMPLES_NACIONAL(XorStringDecoderB.decode("")),
    MICRO_EMPREENDEDOR_INDIVIDUAL(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    /**
     * The code comes from the constant's argument; descricao is not passed in and is filled here
     * for every constant.
     */
    TributacaoDSF(String id) {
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

    /**
     * Uses descricao, so where the code itself is needed, call getId instead of relying on
     * toString.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
