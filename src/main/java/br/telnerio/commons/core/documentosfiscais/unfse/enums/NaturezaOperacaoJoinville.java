/*
 * Maps Joinville's NFS-e natures of operation to the codes the municipality uses, which getId
 * returns for AbstractEnumNFSe. descricao backs both getDescricao and toString, so a printed
 * constant reads as its description.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

/**
 * Natureza da operação da NFS-e de Joinville (Publica), com os códigos do município: a configuração adicional 1 da
 * natureza de operação.
 */
public enum NaturezaOperacaoJoinville implements AbstractEnumNFSe<String> {

    TRIBUTACAO_MUNICIPIO(XorStringDecoderB.decode("")),
    TRIBUTACAO_FORA_MUNICIPIO(XorStringDecoderB.decode("")),
    ISENCAO(XorStringDecoderB.decode("")),
    IMUNE(XorStringDecoderB.decode("")),
    EXIGIBILIDADE_SUSPENSA_DECISAO_JUDICIAL(XorStringDecoderB.decode("")),
    EXIGIBILIDADE_SUSPENSA_PROCEDIMENTO_ADMINISTRATIVO(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    NaturezaOperacaoJoinville(String id) {
        this.id = id;
        // The description does not depend on id; each constant computes it once while the enum
        // loads.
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
