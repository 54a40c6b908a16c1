/*
 * Pooled-instance access to the inherited credit-limit history rules; it adds no behavior of its
 * own.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.LimiteCreditoHistoricoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LimiteCreditoHistoricoRN extends LimiteCreditoHistoricoCommonRN {

    public static LimiteCreditoHistoricoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoHistoricoRN.class);
    }
}
