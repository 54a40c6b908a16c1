/*
 * Service-order configuration rules come entirely from the common class. getInstance returns the
 * instance PoolRegraNegocio keeps for this class rather than creating a new object.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoOrdemServicoRN extends ConfiguracaoOrdemServicoCommonRN {

    public static ConfiguracaoOrdemServicoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoOrdemServicoRN.class);
    }
}
