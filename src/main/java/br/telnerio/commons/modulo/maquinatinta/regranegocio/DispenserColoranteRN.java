package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserColorante;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserColoranteDAO;

public class DispenserColoranteRN extends AbstractRegraNegocio<DispenserColorante, DispenserColoranteDAO> {

    public DispenserColoranteRN() {
        super(new DispenserColoranteDAO());
    }

    public DispenserColoranteRN(DispenserColoranteDAO dao) {
        super(dao);
    }

    public static DispenserColoranteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserColoranteRN.class);
    }

    @Override
    public DispenserColoranteDAO getDao() {
        return (DispenserColoranteDAO) super.getDao();
    }
}
