/*
 * Deletes and lists the financial documents of one order by order id, with two orderings for the
 * listing: id alone, or one column first and then id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import java.util.Arrays;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PedidoDocumentoFinanceiroCommonDAO extends AbstractDAO<PedidoDocumentoFinanceiro> {

	public void excluirPorIdPedido(Sessao sessao, Long idPedido) {
		// Removes, under the caller's Sessao, every row whose column equals idPedido.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
	}

	public List<PedidoDocumentoFinanceiro> buscarListaPorIdPedido(Long idPedido) {
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
	}

	/** Documentos do pedido com os pagamentos de POS por último. */
	public List<PedidoDocumentoFinanceiro> buscarListaPorIdPedidoOrderTipoPagamentoPOS(Long idPedido) {
		// CAMPO_ID as the second order breaks ties among rows with the same first-order value, so
		// the listing is repeatable.
		return buscarLista(Arrays.asList(new Ordem(XorStringDecoderB.decode("")), new Ordem(CAMPO_ID)), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
	}
}
