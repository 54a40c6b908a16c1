/*
 * Lists and deletes an entity's contacts, each method filtering on one entity-id equality.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeContatoCommonDAO extends AbstractDAO<EntidadeContato> {

	/**
	 * Results come back ordered by one column through Ordem.
	 */
	public List<EntidadeContato> buscaListaPorEntidade(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * idCliente serves as the entity id. All matching contacts are removed in one excluir call
	 * under the caller's session.
	 */
	public void excluirPorEntidade(Sessao sessao, Long idCliente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
