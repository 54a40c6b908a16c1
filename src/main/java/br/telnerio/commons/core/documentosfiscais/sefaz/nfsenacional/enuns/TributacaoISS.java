/*
 * Maps tribISSQN, and IMUNIDADE is declared first but has code 2, so read the code through getId,
 * never through ordinal().
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * tribISSQN of the national NFS-e: 1 taxable operation, 2 immunity.
 */
public enum TributacaoISS {

    IMUNIDADE(2), OPERACAO_TRIBUTAVEL(1);

    private final Integer id;

    TributacaoISS(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
