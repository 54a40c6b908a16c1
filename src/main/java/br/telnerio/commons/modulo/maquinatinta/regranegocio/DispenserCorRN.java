package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserCor;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserCorDAO;

public class DispenserCorRN extends AbstractRegraNegocio<DispenserCor, DispenserCorDAO> {

    public DispenserCorRN() {
        super(new DispenserCorDAO());
    }

    public DispenserCorRN(DispenserCorDAO dao) {
        super(dao);
    }

    public static DispenserCorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserCorRN.class);
    }

    @Override
    public DispenserCorDAO getDao() {
        return (DispenserCorDAO) super.getDao();
    }
}
