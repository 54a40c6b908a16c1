/*
 * Lists the charge statuses, each with a numeric id from 1 to 13 in declaration order and a
 * description produced by XorStringDecoderB.decode when the constants are built; getDescricao and
 * toString both return that description.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusCobranca implements AbstractEnum<Integer> {

    PENDING(1),
    RECEIVED(2),
    CONFIRMED(3),
    OVERDUE(4),
    REFUNDED(5),
    RECEIVED_IN_CASH(6),
    REFUND_REQUESTED(7),
    CHARGEBACK_REQUESTED(8),
    CHARGEBACK_DISPUTE(9),
    AWAITING_CHARGEBACK_REVERSAL(10),
    DUNNING_REQUESTED(11),
    DUNNING_RECEIVED(12),
    AWAITING_RISK_ANALYSIS(13);

    private final Integer id;
    private final String descricao;

    StatusCobranca(Integer id) {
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
     * Identity check against each argument: PENDING.in(PENDING, OVERDUE) is true, and an empty
     * argument list gives false.
     */
    public boolean in(StatusCobranca... valores) {
        for (StatusCobranca valor : valores) {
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
