/*
 * Lists the kinds of print result, each with a fixed Integer id for AbstractEnum and a description
 * that also serves as its text form.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoRetornoImpressaoNfse implements AbstractEnum<Integer> {

    NENHUM(0),
    ARQUIVO(1),
    LINK(2);

    private final Integer id;
    private final String descricao;

    TipoRetornoImpressaoNfse(Integer id) {
        this.id = id;
        // The description is decoded once per constant, when the enum is initialised, and toString
        // returns that same value.
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Compares by identity. A call with no arguments returns false.
     */
    public boolean in(TipoRetornoImpressaoNfse... valores) {
        for (TipoRetornoImpressaoNfse valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
