/*
 * Gives access to the cost-center configuration rules inherited from
 * ConfiguracaoCentroCustoCommonRN. The instance is obtained from PoolRegraNegocio, and the class
 * adds nothing else.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoCentroCustoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoCentroCustoRN extends ConfiguracaoCentroCustoCommonRN {

    public static ConfiguracaoCentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoCentroCustoRN.class);
    }
}
