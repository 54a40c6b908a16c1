package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserBase;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserBaseDAO;

public class DispenserBaseRN extends AbstractRegraNegocio<DispenserBase, DispenserBaseDAO> {

    public DispenserBaseRN() {
        super(new DispenserBaseDAO());
    }

    public DispenserBaseRN(DispenserBaseDAO dao) {
        super(dao);
    }

    public static DispenserBaseRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserBaseRN.class);
    }

    @Override
    public DispenserBaseDAO getDao() {
        return (DispenserBaseDAO) super.getDao();
    }
}
