package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PedidoTemporarioCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;

public class PedidoTemporarioCommonRN extends AbstractRegraNegocio<PedidoTemporario, PedidoTemporarioCommonDAO> {

	public PedidoTemporarioCommonRN() {
		super(new PedidoTemporarioCommonDAO());
	}

	public PedidoTemporarioCommonRN(PedidoTemporarioCommonDAO dao) {
		super(dao);
	}

	public static PedidoTemporarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioCommonRN.class);
	}
}
