/*
 * Business-rule class for PedidoItemSerie records. Its one finder passes straight to
 * PedidoItemSerieCommonDAO. getInstance returns the shared copy from PoolRegraNegocio, which is
 * built through the no-argument constructor and so owns its own DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PedidoItemSerieCommonDAO;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;

import java.util.List;

public class PedidoItemSerieCommonRN extends AbstractRegraNegocio<PedidoItemSerie, PedidoItemSerieCommonDAO> {

	public PedidoItemSerieCommonRN() {
		super(new PedidoItemSerieCommonDAO());
	}

	public PedidoItemSerieCommonRN(PedidoItemSerieCommonDAO dao) {
		super(dao);
	}

	public static PedidoItemSerieCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemSerieCommonRN.class);
	}

	public List<PedidoItemSerie> buscarListaPorIdDavItem(Long id) {
		return getDao().buscarListaPorIdDavItem(id);
	}
}
