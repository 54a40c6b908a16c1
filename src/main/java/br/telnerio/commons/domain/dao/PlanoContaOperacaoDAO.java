/*
 * Looks up PlanoContaOperacao records of a branch through AbstractDAO. Each method builds a list
 * of IGUAL conditions, turns it into an array and hands it to the inherited buscarPor for one
 * record or buscarLista for several.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.contabil.PlanoContaOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PlanoContaOperacaoDAO extends AbstractDAO<PlanoContaOperacao> {

	/**
	 * Matches on both idFilial and the id of tipo. tipo must not be null, because tipo.getId() is
	 * called without a check and would throw NullPointerException.
	 */
	public PlanoContaOperacao getPlanoContaPorTipo(Long idFilial, TipoOperacao tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every record of the branch in the order given by the Ordem. With no match the list
	 * may be empty.
	 */
	public List<PlanoContaOperacao> buscarListaPorFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
