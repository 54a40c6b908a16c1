/*
 * Keeps the per-price-list rows of one product price change record. Callers can delete them all in
 * the caller's Sessao, list them in order, or fetch the row for one price list. Every method
 * filters on the change id through IGUAL conditions handed to the inherited AbstractDAO methods.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistroPautaPreco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoAlteracaoPrecoRegistroPautaPrecoDAO extends AbstractDAO<ProdutoAlteracaoPrecoRegistroPautaPreco> {

	/**
	 * Deletes every row of idProdutoAlteracao in one excluir call, using the caller's Sessao.
	 */
	public void excluirPorIdProdutoAlteracao(Sessao sessao, Long idProdutoAlteracao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoAlteracao));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the rows of idProdutoAlteracao sorted by the Ordem column. The list is empty when
	 * the change has none.
	 */
	public List<ProdutoAlteracaoPrecoRegistroPautaPreco> buscarListaPorIdProdutoAlteracao(Long idProdutoAlteracao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoAlteracao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * idProdutoAlteracao fills the first condition and idPauta the second. Both must match for
	 * buscarPor to return the record.
	 */
	public ProdutoAlteracaoPrecoRegistroPautaPreco buscarPorIdProdutoAlteracaoPauta(Long idProdutoAlteracao, Long idPauta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoAlteracao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
