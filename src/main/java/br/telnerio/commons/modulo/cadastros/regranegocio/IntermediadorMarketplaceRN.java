package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.IntermediadorMarketplaceDAO;

public class IntermediadorMarketplaceRN extends AbstractRegraNegocio<IntermediadorMarketplace, IntermediadorMarketplaceDAO> {

    public IntermediadorMarketplaceRN() {
        super(new IntermediadorMarketplaceDAO());
    }

    public IntermediadorMarketplaceRN(IntermediadorMarketplaceDAO dao) {
        super(dao);
    }

    public static IntermediadorMarketplaceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IntermediadorMarketplaceRN.class);
    }

    @Override
    public IntermediadorMarketplaceDAO getDao() {
        return (IntermediadorMarketplaceDAO) super.getDao();
    }
}
