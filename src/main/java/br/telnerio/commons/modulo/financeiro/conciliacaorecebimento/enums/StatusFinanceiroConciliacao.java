/*
 * Financial status of a reconciliation entry. It has a single constant, PAGO, with id 0 and a
 * label that getDescricao and toString return. Because there is only one constant, in returns true
 * exactly when PAGO is among its arguments.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusFinanceiroConciliacao implements AbstractEnum<Integer> {

    PAGO(0);

    private final Integer id;
    private final String descricao;

    StatusFinanceiroConciliacao(Integer id) {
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
     * Compares by identity; an empty argument list returns false.
     */
    public boolean in(StatusFinanceiroConciliacao... valores) {
        for (StatusFinanceiroConciliacao valor : valores) {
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
