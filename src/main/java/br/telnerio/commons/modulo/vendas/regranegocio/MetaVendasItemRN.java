package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * Business rules for sales target items, backed by MetaVendasItemCommonDAO.
 */
public class MetaVendasItemRN extends MetaVendasItemCommonRN {

	public MetaVendasItemRN() {
		super(new MetaVendasItemCommonDAO());
	}

	/**
	 * Returns the pooled instance rather than a new one.
	 */
	public static MetaVendasItemRN getInstance() {
		return (MetaVendasItemRN) PoolRegraNegocio.getInstance()
				.getRegraNegocio(MetaVendasItemRN.class);
	}

	/**
	 * The cast matches the DAO passed to super in the constructor.
	 */
	@Override
	public MetaVendasItemCommonDAO getDao() {
		return (MetaVendasItemCommonDAO) super.getDao();
	}

}
