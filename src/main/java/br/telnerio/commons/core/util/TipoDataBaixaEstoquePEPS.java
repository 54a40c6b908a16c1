/*
 * Choices of date for the PEPS stock write-off, ENTRADA and VENCIMENTO, identified by the fixed
 * ids 1 and 2 returned by getId; each description is produced once, in the constructor.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoDataBaixaEstoquePEPS implements AbstractEnum<Integer> {

    ENTRADA(1),
    VENCIMENTO(2);

    private final Integer id;
    private final String descricao;

    TipoDataBaixaEstoquePEPS(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
