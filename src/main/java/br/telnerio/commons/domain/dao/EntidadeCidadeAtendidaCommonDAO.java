/*
 * Keeps the cities served by one entity. Both methods filter on a single entity-id equality: one
 * deletes inside a session, the other lists in a fixed order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadeCidadeAtendida;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeCidadeAtendidaCommonDAO extends AbstractDAO<EntidadeCidadeAtendida> {

	/**
	 * Removes every row of the entity in one excluir call under the caller's session, not row by
	 * row.
	 */
	public void excluirPorIdEntidade(Sessao sessao, Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Ordering by one column through Ordem makes repeated reads return the rows in the same
	 * sequence.
	 */
	public List<EntidadeCidadeAtendida> buscarPorIdEntidade(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
