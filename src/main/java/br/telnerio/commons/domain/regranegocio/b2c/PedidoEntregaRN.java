/*
 * Business-rule layer for order delivery records: a constructor binds a new DAO or an injected
 * one, getInstance returns the pooled instance, and the lookup by order id goes straight to the
 * DAO.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.PedidoEntregaDAO;
import br.telnerio.commons.domain.pojo.b2c.PedidoEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PedidoEntregaRN extends AbstractRegraNegocio<PedidoEntrega, PedidoEntregaDAO> {

	public PedidoEntregaRN() {
		super(new PedidoEntregaDAO());
	}

	public PedidoEntregaRN(PedidoEntregaDAO dao) {
		super(dao);
	}

	public static PedidoEntregaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoEntregaRN.class);
	}

	public PedidoEntrega buscarPorIdPedido(Long id) {
		return getDao().buscarPorIdPedido(id);
	}
}
