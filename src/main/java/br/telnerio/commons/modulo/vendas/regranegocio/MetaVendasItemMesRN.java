package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemMesCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemMesCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * Business rules for monthly sales target items, backed by MetaVendasItemMesCommonDAO.
 */
public class MetaVendasItemMesRN extends MetaVendasItemMesCommonRN {

    public MetaVendasItemMesRN() {
        super(new MetaVendasItemMesCommonDAO());
    }

    /**
     * Returns the pooled instance rather than a new one.
     */
    public static MetaVendasItemMesRN getInstance() {
        return (MetaVendasItemMesRN) PoolRegraNegocio.getInstance().getRegraNegocio(
                MetaVendasItemMesRN.class);
    }
    
	/**
	 * Narrows the return type to the DAO passed in the constructor.
	 */
	@Override
	public MetaVendasItemMesCommonDAO getDao() {
		return (MetaVendasItemMesCommonDAO) super.getDao();
	}

}
