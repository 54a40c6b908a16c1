/*
 * Exposes the shared contributor observation rules for conhecimentos through the rule pool, adding
 * no behaviour of its own.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConhecimentoObsContribuinteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConhecimentoObsContribuinteRN extends ConhecimentoObsContribuinteCommonRN {

    public static ConhecimentoObsContribuinteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoObsContribuinteRN.class);
    }
}
