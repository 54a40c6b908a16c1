/*
 * Maps the integer payment-method codes 1 to 6 sent by the reconciliation service to enum
 * constants. getById resolves a code through EnumUtils.getPorId, while getDescricao and toString
 * both return the label fixed when each constant is built.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import unnamed.XorStringDecoderB;

/**
 * Forma de pagamento da venda na conciliadora (codigo da forma de pagamento que ela informa em cada venda).
 */
public enum FormaPagamentoConciflex implements AbstractEnum<Integer> {

    CREDITO(1),
    DEBITO(2),
    CREDITO_PARCELADO(3),
    PRE_PAGO(4),
    VOUCHER(5),
    PIX(6);

    /**
     * Ids start at 1 here, while the other reconciliation enums start at 0, so a code must be
     * resolved through getById and never by ordinal.
     */
    private final Integer id;
    private final String descricao;

    FormaPagamentoConciflex(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    /**
     * Turns the code read from a sale into its constant by id; for example, 3 gives
     * CREDITO_PARCELADO and 6 gives PIX.
     */
    public static FormaPagamentoConciflex getById(Integer id) {
        return EnumUtils.getPorId(FormaPagamentoConciflex.class, id);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
