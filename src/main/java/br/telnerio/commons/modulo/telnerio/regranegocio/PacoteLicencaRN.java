package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.PacoteLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PacoteLicencaDAO;

public class PacoteLicencaRN extends AbstractRegraNegocio<PacoteLicenca, PacoteLicencaDAO> {

    public PacoteLicencaRN() {
        super(new PacoteLicencaDAO());
    }

    public PacoteLicencaRN(PacoteLicencaDAO dao) {
        super(dao);
    }

    public static PacoteLicencaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PacoteLicencaRN.class);
    }

    @Override
    public PacoteLicencaDAO getDao() {
        return (PacoteLicencaDAO) super.getDao();
    }
}
