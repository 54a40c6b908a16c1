/*
 * Document types handled by the reconciliation (CARTAO_CREDITO, CARTAO_DEBITO, VOUCHER,
 * DEBITO_OPERACIONAL), identified by ids 0 to 3. Each type carries a label that toString returns
 * for display. in tells by identity whether the constant is among the given values.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoDocumentoConciliacao implements AbstractEnum<Integer> {

    CARTAO_CREDITO(0),
    CARTAO_DEBITO(1),
    VOUCHER(2),
    DEBITO_OPERACIONAL(3);

    private final Integer id;
    private final String descricao;

    TipoDocumentoConciliacao(Integer id) {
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
     * For example, VOUCHER.in(CARTAO_CREDITO, CARTAO_DEBITO) is false; with no arguments the loop
     * never runs and the result is false.
     */
    public boolean in(TipoDocumentoConciliacao... valores) {
        for (TipoDocumentoConciliacao valor : valores) {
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
