/*
 * Single callback, run when a paginated table's filter is cleared.
 */
package br.telnerio.desktop;

/**
 * Chamado quando o filtro de uma tabela paginada é limpo, para limpar os filtros extras.
 */
@FunctionalInterface
public interface UnicoTablePaginadoLimparFiltroListener {

	void limparFiltro();
}
