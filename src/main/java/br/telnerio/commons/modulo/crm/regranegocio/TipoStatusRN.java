package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.TipoStatusDAO;

public class TipoStatusRN extends AbstractRegraNegocio<TipoStatus, TipoStatusDAO> {

    public TipoStatusRN() {
        super(new TipoStatusDAO());
    }

    public TipoStatusRN(TipoStatusDAO dao) {
        super(dao);
    }

    public static TipoStatusRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoStatusRN.class);
    }

    @Override
    public TipoStatusDAO getDao() {
        return (TipoStatusDAO) super.getDao();
    }
}
