/*
 * Maps each DSF operation to the provider code returned by getId, which the layout writes;
 * getDescricao and toString give the readable text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Operação do RPS no layout DSF (campo Operacao): a configuração adicional 1 da natureza de operação, com os códigos do provedor.
 */
public enum OperacaoDSF implements AbstractEnumNFSe<String> {

    SEM_DEDUCAO(XorStringDecoderB.decode("")),
    COM_DEDUCAO_MATERIAIS(XorStringDecoderB.decode("")),
    IMUNE_ISENTA_ISSQN(XorStringDecoderB.decode("")),
    DEVOLUCAO_SIMPLES_REMESSA(XorStringDecoderB.decode("")),
    INTERMEDIACAO(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    /**
     * Each constant passes its own code, but the description is not a constructor parameter and is
     * set here for every constant.
     */
    OperacaoDSF(String id) {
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
     * Returns the description, not the code, so string concatenation or logging shows descricao;
     * the XML value has to come from getId.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
