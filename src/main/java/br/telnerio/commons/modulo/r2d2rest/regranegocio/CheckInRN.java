package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.CheckIn;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.CheckInDAO;

public class CheckInRN extends AbstractRegraNegocio<CheckIn, CheckInDAO> {

    public CheckInRN() {
        super(new CheckInDAO());
    }

    public CheckInRN(CheckInDAO dao) {
        super(dao);
    }

    public static CheckInRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CheckInRN.class);
    }

    @Override
    public CheckInDAO getDao() {
        return (CheckInDAO) super.getDao();
    }
}
