/*
 * Single-method callback that, given a grid row's values, a shifted-row flag and a column, returns
 * the value to print.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

/**
 * Ajusta o valor de uma coluna na impressão de uma grade a partir da linha.
 */
@FunctionalInterface
public interface ImpressaoConfigurarColuna {

    Object getValorConfigurado(Object[] linha, boolean linhaDeslocada, ColunaSQL coluna);
}
