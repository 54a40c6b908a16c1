/*
 * Pairs each way of identifying a contributor with an integer id; GuiaGnreV1 writes it for both
 * emitter and recipient through XStreamEnumConverter.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

/**
 * How a contributor of the GNRE is identified; the id is the code that the layout writes in the
 * identification type (1 for a CNPJ, 2 for a CPF).
 */
public enum TipoIdentificacaoContribuinte {

    CNPJ(1), CPF(2);

    private final Integer id;

    TipoIdentificacaoContribuinte(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
