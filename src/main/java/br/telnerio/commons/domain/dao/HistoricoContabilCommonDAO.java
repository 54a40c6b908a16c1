/*
 * Fetches a single HistoricoContabil through buscarPor with an empty condition array, so no column
 * filters the lookup.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;

import java.util.ArrayList;
import java.util.List;

public class HistoricoContabilCommonDAO extends AbstractDAO<HistoricoContabil> {

	public HistoricoContabil getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
