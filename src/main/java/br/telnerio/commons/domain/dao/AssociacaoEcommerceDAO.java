/*
 * Looks up, lists and deletes AssociacaoEcommerce rows. Every method builds a list of Condicao
 * equality tests and hands it to AbstractDAO's buscarPor, buscarLista or excluir. The three
 * single-record lookups share one pattern: each null argument is left out of the filter, so fewer
 * arguments give a broader match. The list query and the two deletes add their conditions
 * unconditionally.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AssociacaoEcommerceDAO extends AbstractDAO<AssociacaoEcommerce> {

	/**
	 * With valor1 null, for example, only the type id and id conditions remain, and buscarPor
	 * searches among every row satisfying those two.
	 */
	public AssociacaoEcommerce buscarAssociacaoEcommercePorChaveDeTipoAssociacao(String valor1, TipoAssociacaoEcommerce valor2, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (valor2 != null) {
			// The enum is compared through getId, as in the other lookups.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every row matching id inside the given sessao; id is not null-checked, so a null is
	 * used as the compared value.
	 */
	public void excluirAssociacaoEcommerce(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Differs from the lookup above only in taking a Long as its first key; the same null-skipping
	 * applies to all three arguments.
	 */
	public AssociacaoEcommerce buscarAssociacaoEcommercePorIdDeTipoAssociacao(Long id, TipoAssociacaoEcommerce valor2, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Takes its first key as a String named idTabela and, like the others, drops any null argument
	 * from the filter.
	 */
	public AssociacaoEcommerce buscarAssociacaoEcommercePorIdParaTipoAssociacao(String idTabela, TipoAssociacaoEcommerce valor2, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idTabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabela));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Nothing is optional here: a null valor1 throws NullPointerException at getId, and a null id
	 * is compared as is.
	 */
	public List<AssociacaoEcommerce> buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce valor1, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same shape as excluirAssociacaoEcommerce, deleting all rows that match idAssociacao under
	 * the caller's sessao.
	 */
	public void excluirAssociacaoEcommerceMercos(Sessao sessao, Long idAssociacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAssociacao));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
