/*
 * Enum of Sicoob payment-consultation states, each with an Integer id from 1 to 5 and a
 * StatusDocumentoFinanceiro to map onto. getStatus performs that translation, and in tests whether
 * the constant belongs to a given set of constants.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

public enum StatusConsultaPagamentoSicoob implements AbstractEnum<Integer> {

    /**
     * PAGAVEL, BLOQUEADO and VENCIDO all map to ABERTO, so the original state cannot be recovered
     * from the StatusDocumentoFinanceiro alone.
     */
    PAGAVEL(1, StatusDocumentoFinanceiro.ABERTO),
    PAGO(2, StatusDocumentoFinanceiro.QUITADO),
    BLOQUEADO(3, StatusDocumentoFinanceiro.ABERTO),
    VENCIDO(4, StatusDocumentoFinanceiro.ABERTO),
    CANCELADO(5, StatusDocumentoFinanceiro.CANCELADO);

    private final Integer id;
    private final String descricao;
    private final StatusDocumentoFinanceiro status;

    StatusConsultaPagamentoSicoob(Integer id, StatusDocumentoFinanceiro status) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.status = status;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public StatusDocumentoFinanceiro getStatus() {
        return status;
    }

    /**
     * Compares by identity in order and returns at the first hit, so VENCIDO.in(PAGO, VENCIDO) is
     * true; an empty argument list gives false.
     */
    public boolean in(StatusConsultaPagamentoSicoob... valores) {
        for (StatusConsultaPagamentoSicoob valor : valores) {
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
