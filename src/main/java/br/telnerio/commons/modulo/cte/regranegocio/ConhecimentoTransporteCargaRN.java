package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCargaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoTransporteCargaRN extends ConhecimentoTransporteCargaCommonRN {

    public static ConhecimentoTransporteCargaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteCargaRN.class);
    }
}
