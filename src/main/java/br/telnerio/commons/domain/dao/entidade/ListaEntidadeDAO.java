package br.telnerio.commons.domain.dao.entidade;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;

public class ListaEntidadeDAO extends AbstractDAO<ListaEntidade> {

	public ListaEntidade getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
