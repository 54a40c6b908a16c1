/*
 * Exposes the cost-center apportionment rules inherited from CentroCustoRateioCommonRN. Callers
 * reach them through the single instance that PoolRegraNegocio keeps for this class, and the class
 * adds no behaviour of its own.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.domain.regranegocio.CentroCustoRateioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CentroCustoRateioRN extends CentroCustoRateioCommonRN {

    public static CentroCustoRateioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoRateioRN.class);
    }
}
