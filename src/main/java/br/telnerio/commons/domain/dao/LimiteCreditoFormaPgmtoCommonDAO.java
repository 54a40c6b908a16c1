/*
 * Credit limits per payment method of a client: all of a client's rows, the one row for a client
 * and payment method, or a delete of them all.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LimiteCreditoFormaPgmtoCommonDAO extends AbstractDAO<LimiteCreditoFormaPgmto> {

	public List<LimiteCreditoFormaPgmto> buscaPorCliente(Long idCliente) {
		// No Ordem is given, so rows come in whatever order buscarLista returns without one.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
	}

	public LimiteCreditoFormaPgmto buscaPorCliente(Long idCliente, Long idFormaPgmto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFormaPgmto));
		// Both equalities must hold, and buscarPor yields one object for the pair.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluiPorIdCliente(Sessao sessao, Long idCliente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		// Every row of the client is removed in one excluir call within the Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
