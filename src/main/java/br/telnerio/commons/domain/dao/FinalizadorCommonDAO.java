/*
 * Gives Finalizador one lookup, which passes no condition to the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

import java.util.ArrayList;
import java.util.List;

public class FinalizadorCommonDAO extends AbstractDAO<Finalizador> {

	public Finalizador getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The condition array is always empty, so no filter narrows the search.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
