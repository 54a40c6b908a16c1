package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.dao.MetaVendasItemFaixaCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemFaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * Business rules for sales target item ranges, backed by MetaVendasItemFaixaCommonDAO.
 */
public class MetaVendasItemFaixaRN extends MetaVendasItemFaixaCommonRN {

    public MetaVendasItemFaixaRN() {
        super(new MetaVendasItemFaixaCommonDAO());
    }

    /**
     * Returns the pooled instance rather than a new one.
     */
    public static MetaVendasItemFaixaRN getInstance() {
        return (MetaVendasItemFaixaRN) PoolRegraNegocio.getInstance().getRegraNegocio(
                MetaVendasItemFaixaRN.class);
    }
    
	/**
	 * Narrows the return type so callers reach DAO methods without a cast.
	 */
	@Override
	public MetaVendasItemFaixaCommonDAO getDao() {
		return (MetaVendasItemFaixaCommonDAO) super.getDao();
	}

}
