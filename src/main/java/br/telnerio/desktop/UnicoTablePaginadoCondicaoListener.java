/*
 * Lets a paginated table's user add one extra filter condition, plus a reference that the
 * condition needs. adicionarReferencia defaults to null.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Referencia;

/**
 * Acrescenta uma condição (e a referência de que ela precisa) ao filtro de uma tabela paginada.
 */
public interface UnicoTablePaginadoCondicaoListener {

	Condicao adicionarCondicao();

	default Referencia adicionarReferencia() {
		return null;
	}
}
