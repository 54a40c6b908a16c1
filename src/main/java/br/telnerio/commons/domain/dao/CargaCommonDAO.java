/*
 * Returns one Carga through buscarPor with no conditions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.vendas.Carga;

import java.util.ArrayList;
import java.util.List;

public class CargaCommonDAO extends AbstractDAO<Carga> {

	/**
	 * The empty condition array leaves the choice of row entirely to buscarPor.
	 */
	public Carga getGridPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
