/*
 * Holds grid totals as package-private fields without accessors, reusing the tax fields of
 * DadosRelatorio without its per-document ones.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import java.math.BigDecimal;

/** Totais do relatório da exportação ao contador por CFOP, CST e alíquotas. */
public class DadosRelatorioGrid {

    String cfop;
    String cst;
    BigDecimal aliquotaIcms;
    BigDecimal aliquotaRedIcms;
    BigDecimal baseCalculoIcms;
    BigDecimal total;
    BigDecimal valorIcms;
}
