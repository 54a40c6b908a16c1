/*
 * Lets report code read the inflow, outflow and closing balance of any chart-of-accounts movement
 * row in the same way.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Linha com entradas, saídas e saldo no relatório de movimento por plano de contas.
 */
interface IRegistroMovimentoPlanoContaRelatorio {

    BigDecimal getEntradas();

    BigDecimal getSaidas();

    BigDecimal getSaldoFinal();
}
