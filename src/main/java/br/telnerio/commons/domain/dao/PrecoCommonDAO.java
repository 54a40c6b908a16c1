/*
 * Reads Preco rows keyed by product and branch codes given as Strings. Callers get all prices of a
 * product in order, or the one price of a product at a branch.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecoCommonDAO extends AbstractDAO<Preco> {

	/**
	 * produto is compared with IGUAL, so partial codes do not match.
	 */
	public List<Preco> buscarPrecosPorProduto(String produto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * produto fills the first condition and filial the second. buscarPor returns a single Preco
	 * for the pair.
	 */
	public Preco buscarPrecoPorProdutoFilial(String produto, String filial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
