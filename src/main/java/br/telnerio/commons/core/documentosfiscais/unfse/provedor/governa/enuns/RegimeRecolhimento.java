/*
 * Four constants, each holding an id decoded once when the class loads; getId exposes it through
 * AbstractEnumNFSe.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.enuns;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Regime de recolhimento do ISS no layout Governa (campo RegimeRecolhimento): a configuração adicional 2 da natureza de operação, com os códigos do provedor.
 */
public enum RegimeRecolhimento implements AbstractEnumNFSe<String> {

    NORMAL(XorStringDecoderB.decode("")),
    SIMPLES_NACIONAL(XorStringDecoderB.decode("")),
    ESTIMATIVA(XorStringDecoderB.decode("")),
    FIXO(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    RegimeRecolhimento(String id) {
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
