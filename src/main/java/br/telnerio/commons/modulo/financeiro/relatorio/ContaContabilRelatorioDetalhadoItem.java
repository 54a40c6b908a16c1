/*
 * Field-only holder for one item line; valor starts at BigDecimal.ZERO, while the text fields and
 * data start null until set.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Lançamento de uma conta no relatório detalhado do plano de contas.
 */
class ContaContabilRelatorioDetalhadoItem {

    String numero;
    LocalDate data;
    BigDecimal valor = BigDecimal.ZERO;
    String observacao;
    String nomeEntidade;
    String nomeFilial;
}
