/*
 * Reads and deletes the price-list entries (pautas) of a product group: all entries of a group, or
 * the one entry for a group and a pauta. Each method wraps its ids as equality conditions for
 * AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoProdutoPautaPrecoDAO extends AbstractDAO<GrupoProdutoPautaPreco> {

	public void excluirPorIdGrupoProduto(Sessao session, Long idGrupoProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
		// Every entry of the group is removed in one excluir call using the caller's Sessao.
		excluir(session, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<GrupoProdutoPautaPreco> buscarListaPorIdGrupoProduto(Long idGrupoProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public GrupoProdutoPautaPreco buscarPorIdGrupoProdutoPauta(Long idGrupoProduto, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		// Both conditions must hold together, and buscarPor yields a single object for the group
		// and pauta pair.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
