package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cobrancaescritural.dao.OcorrenciaCobrancaDAO;

public class OcorrenciaCobrancaRN extends AbstractRegraNegocio<OcorrenciaCobranca, OcorrenciaCobrancaDAO> {

    public OcorrenciaCobrancaRN() {
        super(new OcorrenciaCobrancaDAO());
    }

    public OcorrenciaCobrancaRN(OcorrenciaCobrancaDAO dao) {
        super(dao);
    }

    public static OcorrenciaCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaCobrancaRN.class);
    }

    @Override
    public OcorrenciaCobrancaDAO getDao() {
        return (OcorrenciaCobrancaDAO) super.getDao();
    }
}
