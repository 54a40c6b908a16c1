/*
 * Deletes and lists PromocaoVariacao rows for combinations of promotion and product ids. It always
 * goes through AbstractDAO's excluir and buscarLista, with the conditions collected in a list
 * first. Deletion needs the caller's Sessao, and every finder returns a list sorted by an Ordem
 * column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoVariacaoCommonDAO extends AbstractDAO<PromocaoVariacao> {

	/**
	 * Each of the three ids adds an equality condition only when it is non-null. A null id
	 * therefore does not narrow which rows excluir removes.
	 */
	public void excluirPorPromocaoProduto(Sessao sessao, Long idPromocao, Long idProduto, Long idPromocaoProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (idPromocaoProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocaoProduto));
		}
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null or empty valor1 adds no CONTIDO_EM condition, so only idProduto filters. Otherwise
	 * the list becomes a Long array: [3, 7] keeps rows whose column is 3 or 7. idProduto is always
	 * added as an equality.
	 */
	public List<PromocaoVariacao> buscarListPorPromocaoProduto(List<Long> valor1, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(valor1)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, valor1.toArray(new Long[valor1.size()])));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<PromocaoVariacao> buscarListPorPromocaoProduto(Long idPromocao, Long idProduto, Long idPromocaoProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (idPromocaoProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocaoProduto));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The condition array is empty, so nothing is filtered and every row of the table comes back
	 * in the Ordem column's order.
	 */
	public List<PromocaoVariacao> buscaPromocaoPorVariacaoMobile() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
