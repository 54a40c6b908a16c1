package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.TipoOcorrenciaDAO;

public class TipoOcorrenciaRN extends AbstractRegraNegocio<TipoOcorrencia, TipoOcorrenciaDAO> {

    public TipoOcorrenciaRN() {
        super(new TipoOcorrenciaDAO());
    }

    public TipoOcorrenciaRN(TipoOcorrenciaDAO dao) {
        super(dao);
    }

    public static TipoOcorrenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoOcorrenciaRN.class);
    }

    @Override
    public TipoOcorrenciaDAO getDao() {
        return (TipoOcorrenciaDAO) super.getDao();
    }
}
