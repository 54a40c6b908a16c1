package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.CampoObsContribuinteNotaDAO;

public class CampoObsContribuinteNotaRN extends AbstractRegraNegocio<CampoObsContribuinteNota, CampoObsContribuinteNotaDAO> {

    public CampoObsContribuinteNotaRN() {
        super(new CampoObsContribuinteNotaDAO());
    }

    public static CampoObsContribuinteNotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CampoObsContribuinteNotaRN.class);
    }
}
