/*
 * Rule object for MetaVendasItemFaixa records: it only wires a new or supplied DAO into
 * AbstractRegraNegocio and exposes the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemFaixaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;

public class MetaVendasItemFaixaCommonRN extends AbstractRegraNegocio<MetaVendasItemFaixa, MetaVendasItemFaixaCommonDAO> {

	public MetaVendasItemFaixaCommonRN() {
		super(new MetaVendasItemFaixaCommonDAO());
	}

	public MetaVendasItemFaixaCommonRN(MetaVendasItemFaixaCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasItemFaixaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasItemFaixaCommonRN.class);
	}
}
