package br.telnerio.commons.modulo.financeiro.relatorio;

/**
 * Relatorio de fechamento do faturamento chamado pela tela de fechamento do faturamento: o mesmo relatorio de
 * {@link FechamentoFaturamentoRelatorio2} (periodo, usuario, filiais, analitico ou sintetico), que ele herda.
 */
public class FechamentoFaturamentoRelatorio extends FechamentoFaturamentoRelatorio2 {
}
