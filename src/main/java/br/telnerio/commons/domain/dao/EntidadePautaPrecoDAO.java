/*
 * Manages the price lists tied to entities: delete and list by entity id, plus a single lookup by
 * entity and price list.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadePautaPrecoDAO extends AbstractDAO<EntidadePautaPreco> {

	/**
	 * Deletes every price-list link of the entity under the given session.
	 */
	public void excluirPorIdEntidade(Sessao sessao, Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns all links of the entity, ordered by one column.
	 */
	public List<EntidadePautaPreco> buscarListaPorIdEntidade(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public EntidadePautaPreco buscarPorIdEntidadePauta(Long idCliente, Long idPauta) {
		// Both filters are always added, so a null idCliente or idPauta is passed on as a value
		// rather than skipped. buscarPor returns one link.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
