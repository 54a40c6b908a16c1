/*
 * Deletes, lists and tests the price-list rows of a product family, keyed by the family id and,
 * for the single lookup, also by the pauta id. List queries use one fixed ordering, and
 * isPossuiQuantidadeMinima builds on buscarListaPorIdFamilia.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FamiliaProdutoPautaPrecoDAO extends AbstractDAO<FamiliaProdutoPautaPreco> {

	/**
	 * Removes every row matching idFamilia within the given session; nothing is read first.
	 */
	public void excluirPorIdFamilia(Sessao sessao, Long idFamilia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * All rows of the family in the set order; a null idFamilia still becomes an equality
	 * condition.
	 */
	public List<FamiliaProdutoPautaPreco> buscarListaPorIdFamilia(Long idFamilia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds a query of the same shape as buscarListaPorIdFamilia: one equality on idFamilia and
	 * one ordering.
	 */
	public List<FamiliaProdutoPautaPreco> buscarListaPorIdFamiliaFilial(Long idFamilia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both ids are always compared, so the pair picks at most the row for that pauta in that
	 * family.
	 */
	public FamiliaProdutoPautaPreco buscarPorIdFamiliaPauta(Long idFamilia, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Como ProdutoPautaPrecoDAO.isPossuiQuantidadeMinima: alguma pauta da familia com quantidade (a soma nao e zero). */
	public boolean isPossuiQuantidadeMinima(Long idFamilia) {
		// A row counts when its quantidade is non-null and its sign is not zero, so rows of 5 or
		// -1 count and a row of 0 does not. A family with no rows, or only null and 0 rows, gives
		// false.
		return buscarListaPorIdFamilia(idFamilia).stream().anyMatch(pauta -> pauta.getQuantidade() != null && pauta.getQuantidade().signum() != 0);
	}
}
