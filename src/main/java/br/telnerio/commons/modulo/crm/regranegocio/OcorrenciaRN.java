package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.OcorrenciaDAO;

public class OcorrenciaRN extends AbstractRegraNegocio<Ocorrencia, OcorrenciaDAO> {

    public OcorrenciaRN() {
        super(new OcorrenciaDAO());
    }

    public OcorrenciaRN(OcorrenciaDAO dao) {
        super(dao);
    }

    public static OcorrenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaRN.class);
    }

    @Override
    public OcorrenciaDAO getDao() {
        return (OcorrenciaDAO) super.getDao();
    }
}
