/*
 * Deletes and fetches FormacaoPrecoLog rows for a product, with an optional filter by filial. The
 * two buscaUltimoRegistro overloads differ only by that extra equality condition, and both rely on
 * the ordering flagged true to choose one log.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FormacaoPrecoProdutoLogCommonDAO extends AbstractDAO<FormacaoPrecoLog> {

	/**
	 * Deletes every log of the product within the caller's sessao.
	 */
	public void excluiPorIdProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Considers logs of the product from any filial; buscarPor gets 1 and the ordering flagged
	 * true, so one log is returned.
	 */
	public FormacaoPrecoLog buscaUltimoRegistro(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Adds the filial equality, so only logs recorded for that product at that filial compete for
	 * the single result.
	 */
	public FormacaoPrecoLog buscaUltimoRegistro(Long idProduto, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
