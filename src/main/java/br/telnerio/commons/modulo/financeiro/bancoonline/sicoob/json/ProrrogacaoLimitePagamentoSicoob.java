/*
 * Carries a single LocalDate for the new payment limit date, settable through the constructor or
 * the setter. No range check is made against any earlier date.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.time.LocalDate;

public class ProrrogacaoLimitePagamentoSicoob {

    private LocalDate dataLimitePagamento;

    public LocalDate getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public void setDataLimitePagamento(LocalDate dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }

    public ProrrogacaoLimitePagamentoSicoob() {
    }

    public ProrrogacaoLimitePagamentoSicoob(LocalDate dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }
}
