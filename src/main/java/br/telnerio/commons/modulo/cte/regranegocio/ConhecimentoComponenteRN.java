package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoComponenteRN extends ConhecimentoComponenteCommonRN {

    public static ConhecimentoComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoComponenteRN.class);
    }
}
