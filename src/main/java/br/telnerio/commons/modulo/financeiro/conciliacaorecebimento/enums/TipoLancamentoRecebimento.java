/*
 * A two-valued choice, with ids 0 and 1, whose label toString returns.
 * ConciliacaoRecebimentoDAO.buscarRegistrosPorData uses it to pick the date column it filters and
 * sorts on. Only PAGAMENTO selects the payment column; VENDA and null select the other one.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Data pela qual os recebimentos da conciliadora sao filtrados: a da venda ou a do pagamento.
 */
public enum TipoLancamentoRecebimento implements AbstractEnum<Integer> {

    VENDA(0),
    PAGAMENTO(1);

    private final Integer id;
    private final String descricao;

    TipoLancamentoRecebimento(Integer id) {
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

    @Override
    public String toString() {
        return descricao;
    }
}
