/*
 * Each constant keeps the provider code it was built with as its id, which getId returns for the
 * AbstractEnumNFSe contract. A description sits alongside the id and is what toString returns.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Opção pelo Simples Nacional do prestador no layout Nota Blu/Paulista: a configuração adicional 2 da natureza de operação, com os códigos do provedor.
 */
public enum OpcaoSimplesNacional implements AbstractEnumNFSe<String> {

    NAO_OPTANTE(XorStringDecoderB.decode("")),
    OPTANTE_MICROEMPRESA_EMPRESA_PEQUENO_PORTE(XorStringDecoderB.decode("")),
    MICROEMPREENDEDOR_INDIVIDUAL(XorStringDecoderB.decode(""));

    /**
     * Provider code read through getId.
     */
    private final String id;
    private final String descricao;

    /**
     * Every constant passes through this constructor, so the description comes from the same
     * decode call for all three constants.
     */
    OpcaoSimplesNacional(String id) {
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
