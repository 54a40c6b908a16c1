/*
 * Lists the account-statement movement types. Unlike the other enums in this package, its id is a
 * String and always equals the constant name.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoMovimentoAsaas implements AbstractEnum<String> {

    PAYMENT_RECEIVED,
    PAYMENT_FEE,
    TRANSFER,
    TRANSFER_FEE,
    TRANSFER_REVERSAL,
    PIX_TRANSACTION_DEBIT,
    PIX_TRANSACTION_CREDIT,
    BILL_PAYMENT,
    CHARGEBACK,
    REFUND_REQUEST,
    INTERNAL_TRANSFER_DEBIT,
    INTERNAL_TRANSFER_CREDIT,
    CUSTOMER_COMMISSION_SETTLEMENT_CREDIT,
    OTHER;

    private final String id;
    private final String descricao;

    TipoMovimentoAsaas() {
        // Because id is name(), getId and getCodigo return the same text, e.g. "PAYMENT_FEE" for
        // PAYMENT_FEE. OTHER is an ordinary constant with no lookup fallback attached.
        this.id = name();
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Identity comparison; an empty argument list yields false.
     */
    public boolean in(TipoMovimentoAsaas... valores) {
        for (TipoMovimentoAsaas valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    public String getCodigo() {
        return name();
    }

    @Override
    public String toString() {
        return descricao;
    }
}
