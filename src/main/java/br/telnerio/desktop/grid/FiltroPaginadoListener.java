/*
 * Declares three callbacks for a filter: one when the filter is cleared, and one before and one
 * after it runs, each given the Condicao.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sql.usql.Condicao;

public interface FiltroPaginadoListener {

	public void limparFiltro();

	public void antesDeExecutarFiltro(Condicao condicao);

	public void depoisDeExecutarFiltro(Condicao condicao);

}
