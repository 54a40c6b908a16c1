package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.FlexDAO;

public class FlexRN extends AbstractRegraNegocio<Flex, FlexDAO> {

    public FlexRN() {
        super(new FlexDAO());
    }

    public FlexRN(FlexDAO dao) {
        super(dao);
    }

    public static FlexRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FlexRN.class);
    }

    @Override
    public FlexDAO getDao() {
        return (FlexDAO) super.getDao();
    }
}
