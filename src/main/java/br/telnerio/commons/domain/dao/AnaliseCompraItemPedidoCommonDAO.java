/*
 * Reads and deletes the AnaliseCompraItemPedido rows tied to one order item, both building the
 * same single equality condition before delegating to AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AnaliseCompraItemPedidoCommonDAO extends AbstractDAO<AnaliseCompraItemPedido> {

	public List<AnaliseCompraItemPedido> buscaItensAnalisePorItemPedido(Long idItemPedido) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemPedido));
		// The Ordem passed to buscarLista fixes the order of the returned list.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Removes every row for the item, not just one; idItemPedido is not null-checked here.
	 */
	public void excluirPorIdItemPedido(Sessao sessao, Long idItemPedido) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemPedido));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
