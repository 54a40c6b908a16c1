package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserEmbalagemDAO;

public class DispenserEmbalagemRN extends AbstractRegraNegocio<DispenserEmbalagem, DispenserEmbalagemDAO> {

    public DispenserEmbalagemRN() {
        super(new DispenserEmbalagemDAO());
    }

    public DispenserEmbalagemRN(DispenserEmbalagemDAO dao) {
        super(dao);
    }

    public static DispenserEmbalagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserEmbalagemRN.class);
    }

    @Override
    public DispenserEmbalagemDAO getDao() {
        return (DispenserEmbalagemDAO) super.getDao();
    }
}
