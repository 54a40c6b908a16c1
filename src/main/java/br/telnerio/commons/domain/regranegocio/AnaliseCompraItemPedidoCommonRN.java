/*
 * Business rules for the analysis records tied to an order item. Saves go through the inherited
 * gravarLista, and lookups and deletes by order-item id go straight to the DAO. Callers get a
 * shared instance from the business-rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AnaliseCompraItemPedidoCommonDAO;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;

import java.util.List;

public class AnaliseCompraItemPedidoCommonRN extends AbstractRegraNegocio<AnaliseCompraItemPedido, AnaliseCompraItemPedidoCommonDAO> {

	public AnaliseCompraItemPedidoCommonRN() {
		super(new AnaliseCompraItemPedidoCommonDAO());
	}

	public AnaliseCompraItemPedidoCommonRN(AnaliseCompraItemPedidoCommonDAO dao) {
		super(dao);
	}
	
	/**
	 * Every analysis gets the given order-item id before the list is saved, so the whole batch is
	 * linked to the same item. An empty list saves nothing new, and a null list throws a
	 * NullPointerException in forEach.
	 */
	public void incluirAnalise(Sessao sessao, List<AnaliseCompraItemPedido> analises, Long idItemPedido) throws UnicoMensagemUsuarioException {
		analises.forEach(analise -> analise.setIdItemPedido(idItemPedido));
		this.gravarLista(0, analises, sessao);
	}
	
	public List<AnaliseCompraItemPedido> buscaItensAnalisePorItemPedido(Long idItemPedido) {
		return getDao().buscaItensAnalisePorItemPedido(idItemPedido);
	}

	/**
	 * Passes the session through so the DAO can delete every analysis for this order item.
	 */
	public void excluirPorIdItemPedido(Sessao sessao, Long idItemPedido) {
		getDao().excluirPorIdItemPedido(sessao, idItemPedido);
	}

	public static AnaliseCompraItemPedidoCommonRN getInstance() {
		return (AnaliseCompraItemPedidoCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(AnaliseCompraItemPedidoCommonRN.class);
	}

}
