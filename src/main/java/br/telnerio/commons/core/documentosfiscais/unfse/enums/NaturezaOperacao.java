/*
 * Maps each operation nature to its numeric code, which getId() exposes as a string, with a lookup
 * back from code to constant.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

/**
 * tsNaturezaOperacao of the ABRASF 1.0 layout.
 */
public enum NaturezaOperacao implements AbstractEnumNFSe<String> {

    TRIBUTACAO_MUNICIPIO(1),
    TRIBUTACAO_FORA_MUNICIPIO(2),
    ISENCAO(3),
    IMUNE(4),
    EXIGIBILIDADE_SUSPENSA_DECISAO_JUDICIAL(5),
    EXIGIBILIDADE_SUSPENSA_PROCEDIMENTO_ADMINISTRATIVO(6);

    /**
     * Kept as an int and turned to text on each getId() call.
     */
    private final int codigo;
    private final String descricao;

    NaturezaOperacao(int codigo) {
        this.codigo = codigo;
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getId() {
        return String.valueOf(codigo);
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Exact string match with no trimming: "3" returns ISENCAO, while " 3" or null returns null.
     */
    public static NaturezaOperacao getPorId(String id) {
        for (NaturezaOperacao natureza : values())
            if (natureza.getId().equals(id))
                return natureza;
        return null;
    }
}
