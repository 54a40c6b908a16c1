/*
 * Rule object for MetaVendasItem records: it only wires a new or supplied DAO into
 * AbstractRegraNegocio and exposes the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;

public class MetaVendasItemCommonRN extends AbstractRegraNegocio<MetaVendasItem, MetaVendasItemCommonDAO> {

	public MetaVendasItemCommonRN() {
		super(new MetaVendasItemCommonDAO());
	}

	public MetaVendasItemCommonRN(MetaVendasItemCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasItemCommonRN.class);
	}
}
