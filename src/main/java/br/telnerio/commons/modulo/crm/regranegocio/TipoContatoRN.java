package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.TipoContatoDAO;

public class TipoContatoRN extends AbstractRegraNegocio<TipoContato, TipoContatoDAO> {

    public TipoContatoRN() {
        super(new TipoContatoDAO());
    }

    public TipoContatoRN(TipoContatoDAO dao) {
        super(dao);
    }

    public static TipoContatoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoContatoRN.class);
    }

    @Override
    public TipoContatoDAO getDao() {
        return (TipoContatoDAO) super.getDao();
    }
}
