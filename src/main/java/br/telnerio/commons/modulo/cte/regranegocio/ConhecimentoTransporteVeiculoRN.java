/*
 * Makes the shared vehicle rules for conhecimentos available through the rule pool, without adding
 * behaviour.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteVeiculoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoTransporteVeiculoRN extends ConhecimentoTransporteVeiculoCommonRN {

    public static ConhecimentoTransporteVeiculoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteVeiculoRN.class);
    }
}
