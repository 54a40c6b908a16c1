/*
 * Reads and deletes the payment conditions tied to an entity, always filtering on one entity-id
 * equality. buscarListaPorEntidade copies its results into a PojoDetailList.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.PojoDetailList;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeCondicaoPagamentoCommonDAO extends AbstractDAO<EntidadeCondicaoPagamento> {

	/**
	 * Deletes every payment condition of the entity in one call under the caller's session.
	 */
	public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the plain List from buscarLista, ordered by one column.
	 */
	public List<EntidadeCondicaoPagamento> buscaListaPorEntidade(Long idCliente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public PojoDetailList<EntidadeCondicaoPagamento> buscarListaPorEntidade(Long idEntidade) {
		PojoDetailList<EntidadeCondicaoPagamento> lista = new PojoDetailList<>();
		// The condition and order are passed inline. Each item is added one by one to a new
		// PojoDetailList, so an entity with no rows gets that empty list back.
		for (EntidadeCondicaoPagamento item : buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade))) {
			lista.add(item);
		}
		return lista;
	}
}
