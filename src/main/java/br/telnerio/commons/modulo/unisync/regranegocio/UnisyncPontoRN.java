package br.telnerio.commons.modulo.unisync.regranegocio;

import br.telnerio.commons.domain.pojo.UnisyncPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.unisync.dao.UnisyncPontoDAO;

public class UnisyncPontoRN extends AbstractRegraNegocio<UnisyncPonto, UnisyncPontoDAO> {

    public UnisyncPontoRN() {
        super(new UnisyncPontoDAO());
    }

    public UnisyncPontoRN(UnisyncPontoDAO dao) {
        super(dao);
    }

    public static UnisyncPontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UnisyncPontoRN.class);
    }

    @Override
    public UnisyncPontoDAO getDao() {
        return (UnisyncPontoDAO) super.getDao();
    }
}
