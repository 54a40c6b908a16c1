/*
 * Pairs each withholding combination with its tpRetPisCofins code. The constants are in
 * alphabetical order, not numeric order, so only getId gives the code.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * tpRetPisCofins of the national NFS-e: which of PIS, COFINS and CSLL are withheld (0 none, 3 to 9 the
 * combinations); the provider Betha still takes the first codes of the layout (1 withheld, 2 not withheld).
 */
public enum TipoRetencaoPISCOFINS {

    /**
     * The APENAS_BETHA constants hold codes 1 and 2, the only ones outside 0 and 3 to 9, and no
     * two constants share a code.
     */
    APENAS_BETHA_NAO_RETIDO(2), APENAS_BETHA_RETIDO(1), COFINS_NAO_RET_PIS_CSLL_RET(9), COFINS_RET_PIS_CSLL_NAO_RET(6),
    PIS_COFINS_CSLL_NAO_RET(0), PIS_COFINS_CSLL_RET(3), PIS_COFINS_NAO_RET_CSLL_RET(8), PIS_COFINS_RET_CSLL_NAO_RET(4),
    PIS_NAO_RET_COFINS_CSLL_RET(7), PIS_RET_COFINS_CSLL_NAO_RET(5);

    private final Integer id;

    TipoRetencaoPISCOFINS(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
