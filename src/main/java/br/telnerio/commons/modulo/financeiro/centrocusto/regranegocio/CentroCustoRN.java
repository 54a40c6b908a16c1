package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.domain.regranegocio.CentroCustoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CentroCustoRN extends CentroCustoCommonRN {

    public static CentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoRN.class);
    }
}
