/*
 * One month of the date-grouped financial position report; the TreeMap keeps the days sorted by
 * date, each with its document list.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mês do relatório de posição financeira agrupado por data, com os documentos de cada dia.
 */
class PeriodoMesPosicaoFinanceiro {

    Map<LocalDate, DocumentosDataPosicaoFinanceiro> documentosPorData = new TreeMap<>();
}
