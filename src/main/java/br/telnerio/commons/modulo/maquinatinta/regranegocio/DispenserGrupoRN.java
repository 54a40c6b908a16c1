package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserGrupoDAO;

public class DispenserGrupoRN extends AbstractRegraNegocio<DispenserGrupo, DispenserGrupoDAO> {

    public DispenserGrupoRN() {
        super(new DispenserGrupoDAO());
    }

    public DispenserGrupoRN(DispenserGrupoDAO dao) {
        super(dao);
    }

    public static DispenserGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserGrupoRN.class);
    }

    @Override
    public DispenserGrupoDAO getDao() {
        return (DispenserGrupoDAO) super.getDao();
    }
}
