/*
 * Contract that supplies extra columns for a grid printout and, for each record id and column, the
 * value to print there.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.List;

/**
 * Colunas a mais na impressão de uma grade, com o valor de cada registro.
 */
public interface ImpressaoColunaAdicionalListener {

    List<ColunaSQL> getColunas();

    Object getValorColuna(Long idRegistro, ColunaSQL coluna);
}
