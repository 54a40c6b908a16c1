/*
 * Twelve tax treatments, each carrying the provider code it was built with. getId returns that
 * code for the AbstractEnumNFSe contract, and toString returns the description. Callers must write
 * getId(), not the constant name, into the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;

import unnamed.XorStringDecoderB;

/**
 * Tributação do RPS no layout Nota Blu/Paulista (campo TributacaoRPS): a configuração adicional 1 da natureza de operação, com os códigos do provedor.
 */
public enum TipoTributacao implements AbstractEnumNFSe<String> {

    TRIBUTADO_MUNICIPIO(XorStringDecoderB.decode("")),
    TRIBUTADO_FORA_MUNICIPIO(XorStringDecoderB.decode("")),
    TRIBUTADO_MUNICIPIO_ISENTO(XorStringDecoderB.decode("")),
    TRIBUTADO_FORA_MUNICIPIO_ISENTO(XorStringDecoderB.decode("")),
    TRIBUTADO_MUNICIPIO_ISENCAO_PARCIAL(XorStringDecoderB.decode("")),
    TRIBUTADO_MUNICIPIO_IMUNIDADE_SUBJETIVA(XorStringDecoderB.decode("")),
    TRIBUTADO_FORA_MUNICIPIO_IMUNIDADE_SUBJETIVA(XorStringDecoderB.decode("")),
    TRIBUTADO_MUNICIPIO_IMUNIDADE_OBJETIVA(XorStringDecoderB.decode("")),
    TRIBUTADO_FORA_MUNICIPIO_IMUNIDADE_OBJETIVA(XorStringDecoderB.decode("")),
    TRIBUTADO_MUNICIPIO_EXIGIBILIDADE_SUSPENSA(XorStringDecoderB.decode("")),
    TRIBUTADO_FORA_MUNICIPIO_EXIGIBILIDADE_SUSPENSA(XorStringDecoderB.decode("")),
    EXPORTACAO_SERVICOS(XorStringDecoderB.decode(""));

    /**
     * The code written to TributacaoRPS; it is chosen per constant in the list above.
     */
    private final String id;
    private final String descricao;

    /**
     * The description is filled by one decode call that is the same for every constant, whatever
     * the id passed in.
     */
    TipoTributacao(String id) {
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
     * Returns the description, so string concatenation shows it rather than the enum name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
