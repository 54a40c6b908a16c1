package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.CasoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CasoRN extends CasoCommonRN {

    public static CasoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CasoRN.class);
    }
}
