/*
 * Detailed reconciliation status of a receipt, stored by an integer id from 0 to 7, with a label
 * that toString returns. getStatusGrid collapses the eight statuses into the three of
 * StatusConciliacaoGrid for the grid. in checks whether the status is in a given set, by identity.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusConciliacaoRecebimento implements AbstractEnum<Integer> {

    PENDENTE(0),
    CONCILIADO(1),
    CONCILIADO_COM_DIVERGENCIAS(2),
    NAO_LOCALIZADO(3),
    DESCONSIDERADO(4),
    CANCELAMENTO_PENDENTE(5),
    PAGAMENTO_PENDENTE(6),
    ADVERTENCIA(7);

    private final Integer id;
    private final String descricao;

    StatusConciliacaoRecebimento(Integer id) {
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

    /** Situacao da linha na grade de conciliacao: conciliado, nao conciliado ou pagamento pendente. */
    public StatusConciliacaoGrid getStatusGrid() {
        // Three statuses become CONCILIADO and two become PAGAMENTO_PENDENTE. PENDENTE,
        // NAO_LOCALIZADO and ADVERTENCIA fall to the default and show as NAO_CONCILIADO. For
        // example, DESCONSIDERADO counts as reconciled (green), and CANCELAMENTO_PENDENTE shows as
        // payment pending (yellow).
        switch (this) {
            case CONCILIADO:
            case CONCILIADO_COM_DIVERGENCIAS:
            case DESCONSIDERADO:
                return StatusConciliacaoGrid.CONCILIADO;
            case PAGAMENTO_PENDENTE:
            case CANCELAMENTO_PENDENTE:
                return StatusConciliacaoGrid.PAGAMENTO_PENDENTE;
            default:
                return StatusConciliacaoGrid.NAO_CONCILIADO;
        }
    }

    /**
     * Lets callers test a group of statuses in one call; a call with no arguments returns false.
     */
    public boolean in(StatusConciliacaoRecebimento... valores) {
        for (StatusConciliacaoRecebimento valor : valores) {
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
