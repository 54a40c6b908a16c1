/*
 * Three-state sort order of a table column: none, ascending or descending.
 */
package br.telnerio.desktop;

/**
 * Estado de ordenação de uma coluna de tabela.
 */
public enum TipoOrdenacaoColunaTable {
	NENHUMA, ASCENDENTE, DESCENDENTE
}
