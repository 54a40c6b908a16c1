package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.EcfAutorizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.EcfAutorizadaDAO;

public class EcfAutorizadaRN extends AbstractRegraNegocio<EcfAutorizada, EcfAutorizadaDAO> {

    public EcfAutorizadaRN() {
        super(new EcfAutorizadaDAO());
    }

    public EcfAutorizadaRN(EcfAutorizadaDAO dao) {
        super(dao);
    }

    public static EcfAutorizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfAutorizadaRN.class);
    }

    @Override
    public EcfAutorizadaDAO getDao() {
        return (EcfAutorizadaDAO) super.getDao();
    }
}
