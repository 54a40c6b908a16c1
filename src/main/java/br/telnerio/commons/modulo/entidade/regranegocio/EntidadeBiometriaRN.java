package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeBiometriaDAO;

public class EntidadeBiometriaRN extends AbstractRegraNegocio<EntidadeBiometria, EntidadeBiometriaDAO> {

    public EntidadeBiometriaRN() {
        super(new EntidadeBiometriaDAO());
    }

    public EntidadeBiometriaRN(EntidadeBiometriaDAO dao) {
        super(dao);
    }

    public static EntidadeBiometriaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeBiometriaRN.class);
    }

    @Override
    public EntidadeBiometriaDAO getDao() {
        return (EntidadeBiometriaDAO) super.getDao();
    }
}
