/*
 * Keeps the PrecificadoPautaPreco rows of one priced item. One method deletes them all through
 * excluir with the caller's Sessao, one lists them in order, and one fetches the row for a given
 * price list. Only the delete needs a session; the reads take none.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PrecificadoPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecificadoPautaPrecoDAO extends AbstractDAO<PrecificadoPautaPreco> {

	/**
	 * Removes every row of idPrecificado in a single excluir call, using the Sessao the caller
	 * supplies.
	 */
	public void excluirPorIdPrecificado(Sessao sessao, Long idPrecificado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecificado));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns all rows of idPrecificado in the Ordem column's order, possibly none.
	 */
	public List<PrecificadoPautaPreco> buscarListaPorIdPrecificado(Long idPrecificado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecificado));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both ids must match. buscarPor gives one record, with idPrecificado in the first condition
	 * and idPauta in the second.
	 */
	public PrecificadoPautaPreco buscarPorIdPrecificadoPauta(Long idPrecificado, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecificado));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
