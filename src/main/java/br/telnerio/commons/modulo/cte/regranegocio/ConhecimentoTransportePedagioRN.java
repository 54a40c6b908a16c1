package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoTransportePedagioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoTransportePedagioRN extends ConhecimentoTransportePedagioCommonRN {

    public static ConhecimentoTransportePedagioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransportePedagioRN.class);
    }
}
