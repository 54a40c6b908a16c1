package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoPedidoCommonDAO;
import br.telnerio.commons.domain.pojo.TipoPedido;

public class TipoPedidoCommonRN extends AbstractRegraNegocio<TipoPedido, TipoPedidoCommonDAO> {

	public TipoPedidoCommonRN() {
		super(new TipoPedidoCommonDAO());
	}

	public TipoPedidoCommonRN(TipoPedidoCommonDAO dao) {
		super(dao);
	}

	public static TipoPedidoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoPedidoCommonRN.class);
	}
}
