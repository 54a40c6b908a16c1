package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.TipoHistoricoContato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.TipoHistoricoContatoDAO;

public class TipoHistoricoContatoRN extends AbstractRegraNegocio<TipoHistoricoContato, TipoHistoricoContatoDAO> {

    public TipoHistoricoContatoRN() {
        super(new TipoHistoricoContatoDAO());
    }

    public TipoHistoricoContatoRN(TipoHistoricoContatoDAO dao) {
        super(dao);
    }

    public static TipoHistoricoContatoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoHistoricoContatoRN.class);
    }

    @Override
    public TipoHistoricoContatoDAO getDao() {
        return (TipoHistoricoContatoDAO) super.getDao();
    }
}
