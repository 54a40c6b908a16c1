/*
 * Returns one ListaEntidade through buscarPor with an empty condition array, so no column filter
 * is applied to the lookup.
 */
package br.telnerio.commons.domain.dao.entidade;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;

import java.util.ArrayList;
import java.util.List;

public class ListaEntidadeDAO extends AbstractDAO<ListaEntidade> {

	public ListaEntidade getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
