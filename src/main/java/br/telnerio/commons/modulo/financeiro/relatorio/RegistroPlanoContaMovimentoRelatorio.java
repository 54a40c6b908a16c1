/*
 * Holds one chart-of-accounts line of the movement report. Its identity fields are set by the
 * constructor, and three running totals start at zero and grow through the soma and diminui
 * methods. getSaldoFinal derives the closing balance from those totals on every call, so it always
 * reflects the sums made so far.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Movimento de uma conta do plano de contas: saldo inicial, entradas e saídas do período.
 */
class RegistroPlanoContaMovimentoRelatorio implements IRegistroMovimentoPlanoContaRelatorio {

    private Long idPlanoConta;
    private String codigoPlanoConta;
    private String nomePlanoConta;
    private BigDecimal saldoInicial = BigDecimal.ZERO;
    private BigDecimal entradas = BigDecimal.ZERO;
    private BigDecimal saidas = BigDecimal.ZERO;

    /**
     * Leaves id, code and name null; a null code is then placed first by the group's sort by code.
     */
    RegistroPlanoContaMovimentoRelatorio() {
    }

    RegistroPlanoContaMovimentoRelatorio(Long idPlanoConta, String codigoPlanoConta, String nomePlanoConta) {
        this.idPlanoConta = idPlanoConta;
        this.codigoPlanoConta = codigoPlanoConta;
        this.nomePlanoConta = nomePlanoConta;
    }

    Long getIdPlanoConta() {
        return idPlanoConta;
    }

    String getCodigoPlanoConta() {
        return codigoPlanoConta;
    }

    String getNomePlanoConta() {
        return nomePlanoConta;
    }

    BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    void somaSaldoInicial(BigDecimal valor) {
        // A null value is skipped so incomplete data never throws; every accumulator in this class
        // follows the same rule.
        if (valor != null) {
            saldoInicial = saldoInicial.add(valor);
        }
    }

    /**
     * Subtracts from the opening balance, which may go below zero.
     */
    void diminuiSaldoInicial(BigDecimal valor) {
        if (valor != null) {
            saldoInicial = saldoInicial.subtract(valor);
        }
    }

    void somaEntradas(BigDecimal valor) {
        if (valor != null) {
            entradas = entradas.add(valor);
        }
    }

    void somaSaidas(BigDecimal valor) {
        if (valor != null) {
            saidas = saidas.add(valor);
        }
    }

    @Override
    public BigDecimal getEntradas() {
        return entradas;
    }

    @Override
    public BigDecimal getSaidas() {
        return saidas;
    }

    @Override
    public BigDecimal getSaldoFinal() {
        // For example, an opening balance of 100 with entries of 40 and exits of 25 yields 115.
        return saldoInicial.add(entradas).subtract(saidas);
    }
}
