/*
 * Makes the shared invoice rules for conhecimentos available through the rule pool, without adding
 * behaviour.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoTransporteNotaRN extends ConhecimentoTransporteNotaCommonRN {

    public static ConhecimentoTransporteNotaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteNotaRN.class);
    }
}
