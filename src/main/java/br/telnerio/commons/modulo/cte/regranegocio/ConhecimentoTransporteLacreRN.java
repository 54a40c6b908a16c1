package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteLacreCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoTransporteLacreRN extends ConhecimentoTransporteLacreCommonRN {

    public static ConhecimentoTransporteLacreRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteLacreRN.class);
    }
}
