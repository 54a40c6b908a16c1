/*
 * Maps opSimpNac, but the constants are declared out of numeric order (1, 3, 2), so rely on getId
 * and never on ordinal() for the code.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * opSimpNac of the national NFS-e: 1 not opting for the Simples Nacional, 2 MEI, 3 ME/EPP.
 */
public enum SituacaoSimplesNacional {

    NAO_OPTANTE(1), OPTANTE_EPP(3), OPTANTE_MEI(2);

    private final Integer id;

    SituacaoSimplesNacional(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
