/*
 * Declares a single-constant enum, TODAS with id 0, for the period-receipt operation type. Its
 * description is built in the constructor from XorStringDecoderB and is returned by both
 * getDescricao and toString.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOperacaoRecebimentoPeriodo implements AbstractEnum<Integer> {

    TODAS(0);

    private final Integer id;
    private final String descricao;

    TipoOperacaoRecebimentoPeriodo(Integer id) {
        this.id = id;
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
     * With TODAS the only constant, this returns true exactly when TODAS is among the arguments.
     */
    public boolean in(TipoOperacaoRecebimentoPeriodo... valores) {
        for (TipoOperacaoRecebimentoPeriodo valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Printing the constant shows the description rather than the name TODAS.
        return descricao;
    }
}
