/*
 * Rule object for MetaVendasItemMes records: it only wires a new or supplied DAO into
 * AbstractRegraNegocio and exposes the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemMesCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemMes;

public class MetaVendasItemMesCommonRN extends AbstractRegraNegocio<MetaVendasItemMes, MetaVendasItemMesCommonDAO> {

	public MetaVendasItemMesCommonRN() {
		super(new MetaVendasItemMesCommonDAO());
	}

	public MetaVendasItemMesCommonRN(MetaVendasItemMesCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasItemMesCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasItemMesCommonRN.class);
	}
}
