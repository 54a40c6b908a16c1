/*
 * Data access for PedidoInstalacaoItem that reads and deletes all the items of one order, keyed by
 * the order id.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PedidoInstalacaoItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoInstalacaoItemDAO extends AbstractDAO<PedidoInstalacaoItem> {

	public List<PedidoInstalacaoItem> buscarPorIdPedido(Long idPedido) {
		// Ordering by CAMPO_ID keeps the items in insertion-id order, so repeated reads list them
		// the same way.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
	}

	public void excluirPorIdPedido(Sessao sessao, Long idPedido) {
		// Bulk delete inside the caller's session, typically before the items are written again.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
	}
}
