/*
 * Package-private data holder whose fields the report code in the same package sets and reads
 * directly; valor starts at zero.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Lançamento rateado para o centro de custo, no relatório detalhado de centro de custo.
 */
class CentroCustoRelatorioDetalhadoItem {

    String origem;
    String documento;
    LocalDate data;
    BigDecimal valor = BigDecimal.ZERO;
}
