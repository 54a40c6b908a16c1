/*
 * Rule object for MetaVendasFilial records: it only wires a new or supplied DAO into
 * AbstractRegraNegocio and exposes the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasFilialCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;

public class MetaVendasFilialCommonRN extends AbstractRegraNegocio<MetaVendasFilial, MetaVendasFilialCommonDAO> {

	public MetaVendasFilialCommonRN() {
		super(new MetaVendasFilialCommonDAO());
	}

	public MetaVendasFilialCommonRN(MetaVendasFilialCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasFilialCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasFilialCommonRN.class);
	}
}
