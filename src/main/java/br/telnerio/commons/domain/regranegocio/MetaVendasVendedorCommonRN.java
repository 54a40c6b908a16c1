/*
 * Rule object for MetaVendasVendedor records: it only wires a new or supplied DAO into
 * AbstractRegraNegocio and exposes the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;

public class MetaVendasVendedorCommonRN extends AbstractRegraNegocio<MetaVendasVendedor, MetaVendasVendedorCommonDAO> {

	public MetaVendasVendedorCommonRN() {
		super(new MetaVendasVendedorCommonDAO());
	}

	public MetaVendasVendedorCommonRN(MetaVendasVendedorCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasVendedorCommonRN.class);
	}
}
