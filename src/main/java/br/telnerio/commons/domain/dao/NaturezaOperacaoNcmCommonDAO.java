/*
 * Deletes and lists NaturezaOperacaoNcm rows tied to one natureza-de-operação id. Each method
 * builds a one-element Condicao list, and AbstractDAO's excluir or buscarLista turns it into the
 * query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoNcmCommonDAO extends AbstractDAO<NaturezaOperacaoNcm> {

	/**
	 * Deletion goes through the caller's Sessao, unlike the read below, which takes none. Only
	 * rows whose column equals idNaturezaOperacao are affected.
	 */
	public void excluirPorNaturezaOperacao(Sessao pSessao, Long idNaturezaOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		excluir(pSessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the matches sorted by the Ordem column. The conditions go through a list and
	 * toArray, the same shape every method here uses.
	 */
	public List<NaturezaOperacaoNcm> buscarListaPorNaturezaOperacao(Long idNaturezaOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
