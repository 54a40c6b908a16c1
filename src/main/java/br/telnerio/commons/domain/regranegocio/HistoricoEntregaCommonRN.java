/*
 * Business rule for delivery history, with no behaviour beyond the inherited one: a constructor
 * with a new or a given HistoricoEntregaCommonDAO, and the shared instance from the
 * PoolRegraNegocio pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.HistoricoEntregaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;

public class HistoricoEntregaCommonRN extends AbstractRegraNegocio<HistoricoEntrega, HistoricoEntregaCommonDAO> {

	public HistoricoEntregaCommonRN() {
		super(new HistoricoEntregaCommonDAO());
	}

	public HistoricoEntregaCommonRN(HistoricoEntregaCommonDAO dao) {
		super(dao);
	}

	public static HistoricoEntregaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoEntregaCommonRN.class);
	}
}
